/*
 * Builds the paged chat tools panel: a ViewPager whose pages come from the views list, plus a row
 * of page indicator dots. The constructors create that list and run init. init inflates the
 * container and five page layouts, looks up the tool entries, and puts only the third and fourth
 * layouts into the list, in that order. ViewPagerAdapter reads the shared list to supply pages,
 * and PageListener keeps the dots in step with the current page. Callers then hide, show or
 * relabel entries with the public setters and send every tool tap to one listener through
 * setOnToolsClickListener.
 */
package com.sk.weichat.view;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.db.InternationalizationHelper;
import com.sk.weichat.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatToolsView extends RelativeLayout {
    /**
     * Pages for the ViewPager, in display order. The adapter and the size of the dot array both
     * read this list, so it must be filled before the adapter is set and the dots are built.
     */
    private final List<View> views;
    private ViewPager viewPagerTools;
    private LinearLayout linearLayoutTools;
    /**
     * One dot per page, sized from views in init. PageListener indexes it with the pager position.
     */
    private ImageView[] imageViews;
    private ViewPagerAdapter viewPagerAdapter;
    View view1;
    View view2;
    View view3;
    View view4;
    View view5;

    private TextView tvCollection4;
    private TextView tvAllRtc;
    private TextView tvReadDestroy1;

    TextView photoTv;
    TextView cameraTv;
    TextView talkTv;
    TextView videosTv;
    TextView hongbaoTv;
    TextView positiTv;
    TextView cardTv;

    TextView collectionTv;
    TextView shakeTv;

    TextView tvRedPacket, tvTransfer, tvIOU, tvPhoto, tvVideo, tvCollection, tvLocation;
    TextView fileTv, smalFaceTv, tvCard, tvFile, tvReadDestroy;
    TextView shakeTv1;
    private TextView tvVideoCall;
    private TextView im_file_tv;
    private TextView tvReadDistory;
    private TextView im_camera_tv;
    private TextView im_audio_tv;


    public GroupChatToolsView(Context context) {
        super(context);
        this.views = new ArrayList<>();
        this.init(context);
    }

    public GroupChatToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.views = new ArrayList<>();
        this.init(context);
    }

    public GroupChatToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.views = new ArrayList<>();
        this.init(context);
    }

    /**
     * Returns the same list the adapter reads. Changing it changes the pager only after
     * notifyDataSetChanged, and the number of dots stays fixed at the size seen in init.
     */
    public List<View> getViews() {
        return this.views;
    }

    /**
     * Order matters here: the page layouts must be inflated before their children are looked up,
     * and views must be filled before the adapter is attached and the dot array is sized.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.chat_tools_view_all, this);
        this.viewPagerTools =  this.findViewById(R.id.view_pager_tools);
        this.linearLayoutTools =  this.findViewById(R.id.linearly_tools);
        // The dot row starts hidden. The dots are still built and updated below, so making this
        // layout visible later is enough to show them.
        this.linearLayoutTools.setVisibility(View.GONE);

        // Inflated with no parent, so that the adapter can attach and detach each page. addView in
        // instantiateItem needs a view that has no parent.
        this.view1 = inflater.inflate(R.layout.chat_tools_view, (ViewGroup) null);
        this.view2 = inflater.inflate(R.layout.chat_tools_view2, (ViewGroup) null);
        this.view3 = inflater.inflate(R.layout.chat_tools_view3, (ViewGroup) null);
        this.view4 = inflater.inflate(R.layout.chat_tools_view4, (ViewGroup) null);
        this.view5 = inflater.inflate(R.layout.chat_tools_view5, (ViewGroup) null);

        this.photoTv =  this.view1.findViewById(R.id.im_photo_tv);
        this.cameraTv =  this.view1.findViewById(R.id.im_camera_tv);
        this.talkTv =  this.view1.findViewById(R.id.im_video_tv);
        this.videosTv =  this.view1.findViewById(R.id.im_audio_tv);
        this.hongbaoTv =  this.view1.findViewById(R.id.im_redpacket_tv);
        this.positiTv =  this.view1.findViewById(R.id.im_loc_tv);
        this.cardTv =  this.view1.findViewById(R.id.im_card_tv);
        this.fileTv =  this.view1.findViewById(R.id.im_file_tv);

        this.collectionTv =  this.view2.findViewById(R.id.im_collection_tv);
        this.shakeTv =  this.view2.findViewById(R.id.im_shake_tv);

        this.tvRedPacket =  this.view3.findViewById(R.id.tvRedPacket);
        this.tvTransfer =  this.view3.findViewById(R.id.tvTransfer);
        this.tvIOU =  this.view3.findViewById(R.id.tvIOU);
        this.tvPhoto =  this.view3.findViewById(R.id.tvPhoto);
        this.tvVideo =  this.view3.findViewById(R.id.tvVideo);
        this.tvCollection =  this.view3.findViewById(R.id.tvCollection);
        this.tvLocation =  this.view3.findViewById(R.id.tvLocation);
        this.tvAllRtc =  this.view3.findViewById(R.id.tvAllRtc);
        this.im_file_tv =  this.view3.findViewById(R.id.im_file_tv);
        this.tvVideoCall =  this.view3.findViewById(R.id.tvVideoCall);
        this.tvReadDestroy =  this.view3.findViewById(R.id.tvReadDistory);
        this.smalFaceTv =  this.view3.findViewById(R.id.smalFaceTv);
        this.tvCard =  this.view3.findViewById(R.id.tvCard);
        this.shakeTv1 =  this.view3.findViewById(R.id.im_shake_tv);

        this.tvFile =  this.view4.findViewById(R.id.tvFile);
        // This replaces the view2 lookup, so from here on shakeTv is the shake entry on the fourth
        // page.
        this.shakeTv =  this.view4.findViewById(R.id.im_shake_tv);
        this.tvCollection4 =  this.view4.findViewById(R.id.tvCollection);
        this.tvReadDestroy1 =  this.view4.findViewById(R.id.tvReadDistory);

        tvPhoto =  this.view3.findViewById(R.id.tvPhoto);
        tvVideo =  this.view3.findViewById(R.id.tvVideo);
        tvVideoCall =  this.view3.findViewById(R.id.tvVideoCall);

        tvLocation =  this.view3.findViewById(R.id.tvLocation);
        tvRedPacket =  this.view3.findViewById(R.id.tvRedPacket);
        tvReadDistory =  this.view3.findViewById(R.id.tvReadDistory);
        // tvCard and tvFile are looked up again on view4, so from here on they refer to the fourth
        // page's entries, not the third page's.
        tvCard =  this.view4.findViewById(R.id.tvCard);
        tvFile =  this.view4.findViewById(R.id.tvFile);

        tvAllRtc =  view3.findViewById(R.id.tvAllRtc);

        this.photoTv.setText(InternationalizationHelper.getString("JX_Photo"));
        this.cameraTv.setText(InternationalizationHelper.getString("PHOTOGRAPH"));
        this.talkTv.setText(InternationalizationHelper.getString("JX_Video1"));
        this.videosTv.setText(InternationalizationHelper.getString("JX_VoiceChat"));
        this.hongbaoTv.setText(InternationalizationHelper.getString("JX_SendGift"));
        this.positiTv.setText(InternationalizationHelper.getString("JX_Location"));
        this.cardTv.setText(InternationalizationHelper.getString("JX_Card"));
        this.fileTv.setText(InternationalizationHelper.getString("JX_File"));

        // The pager shows only these two pages: position 0 is view3 and position 1 is view4.
        this.views.add(view3);
        this.views.add(view4);
        this.viewPagerAdapter = new ViewPagerAdapter();
        this.viewPagerTools.setAdapter(this.viewPagerAdapter);


        this.viewPagerTools.setOnPageChangeListener(new PageListener());
        // Sized after views is filled, so two pages give two dots.
        this.imageViews = new ImageView[this.views.size()];

        for (int i = 0; i < this.imageViews.length; ++i) {
            this.imageViews[i] = new ImageView(context);
            // Each dot is 5dp square with a 5dp gap on its right. The bottom margin of 2 is in raw
            // pixels, because setMargins takes pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 5.0F), DisplayUtil.dip2px(context, 5.0F));
            params.setMargins(0, 0, DisplayUtil.dip2px(context, 5.0F), 2);
            this.imageViews[i].setLayoutParams(params);
            // The pager opens on position 0, so only the first dot starts in the pressed state.
            if (i == 0) {
                this.imageViews[i].setBackgroundResource(R.drawable.im_tab_press);
            } else {
                this.imageViews[i].setBackgroundResource(R.drawable.im_tab_normal);
            }

            this.linearLayoutTools.addView(this.imageViews[i]);
        }

    }

    /**
     * Only true changes anything: videosTv and hongbaoTv are hidden. Passing false later does not
     * show them again.
     */
    public void setEquipment(boolean isEquipmentLogin) {
        if (isEquipmentLogin) {
            this.videosTv.setVisibility(View.GONE);
            this.hongbaoTv.setVisibility(View.GONE);
            this.viewPagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * When true, videosTv is relabelled with the video meeting string. False leaves the current
     * label as it is.
     */
    public void setGroup(boolean isGroup) {
        if (isGroup) {
            this.videosTv.setText(InternationalizationHelper.getString("JXSettingVC_VideoMeeting"));
            this.viewPagerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Swaps which of the two third-page entries is visible. Here smalFaceTv is shown and tvAllRtc
     * is gone; showAllping does the reverse, so after either call exactly one of the pair is
     * visible.
     */
    public void hideAllPing() {
        smalFaceTv.setVisibility(View.VISIBLE);
        tvAllRtc.setVisibility(View.GONE);
        this.viewPagerAdapter.notifyDataSetChanged();
    }

    public void showAllping() {
        smalFaceTv.setVisibility(View.GONE);
        tvAllRtc.setVisibility(View.VISIBLE);
        this.viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * One listener receives taps from every tool entry, so it must tell them apart by the View
     * passed to onClick. Every field used here is set in init. shakeTv and tvCard are the
     * fourth-page entries from the later lookups.
     */
    public void setOnToolsClickListener(OnClickListener clickListener) {
        this.photoTv.setOnClickListener(clickListener);
        this.cameraTv.setOnClickListener(clickListener);
        this.talkTv.setOnClickListener(clickListener);
        this.videosTv.setOnClickListener(clickListener);
        this.hongbaoTv.setOnClickListener(clickListener);
        this.positiTv.setOnClickListener(clickListener);
        this.cardTv.setOnClickListener(clickListener);
        this.fileTv.setOnClickListener(clickListener);
        this.smalFaceTv.setOnClickListener(clickListener);
        this.collectionTv.setOnClickListener(clickListener);
        this.shakeTv.setOnClickListener(clickListener);

        this.shakeTv1.setOnClickListener(clickListener);


        this.tvRedPacket.setOnClickListener(clickListener);
        this.tvTransfer.setOnClickListener(clickListener);
        this.tvIOU.setOnClickListener(clickListener);
        this.tvPhoto.setOnClickListener(clickListener);
        this.tvVideo.setOnClickListener(clickListener);
        this.tvCollection.setOnClickListener(clickListener);
        this.tvCollection4.setOnClickListener(clickListener);
        this.tvLocation.setOnClickListener(clickListener);
        this.tvAllRtc.setOnClickListener(clickListener);
        this.tvCard.setOnClickListener(clickListener);
        this.tvReadDestroy.setOnClickListener(clickListener);
        this.tvReadDestroy1.setOnClickListener(clickListener);
        this.tvVideoCall.setOnClickListener(clickListener);
        this.tvFile.setOnClickListener(clickListener);


    }

    // 工具页面数据适配器
    class ViewPagerAdapter extends PagerAdapter {

        /**
         * The page count follows views, so it is 2 after init.
         */
        public int getCount() {
            return GroupChatToolsView.this.views.size();
        }

        /**
         * Attaches the stored page view to the pager and returns that same view as the page key.
         * This is why isViewFromObject compares by identity.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(GroupChatToolsView.this.views.get(position));
            return GroupChatToolsView.this.views.get(position);
        }

        /**
         * Detaches the page so that a later instantiateItem can attach it again. The view object
         * stays in views and is reused.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(GroupChatToolsView.this.views.get(position));
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Returns no saved state, so the adapter restores nothing by itself.
         */
        public Parcelable saveState() {
            return null;
        }
    }

    // 工具页面切换监听器，更新页码指示点
    class PageListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Sets the selected dot to pressed and every other dot to normal. With two dots and
         * position 1, i=0 turns dot 0 normal, and i=1 only sets dot 1 pressed again.
         */
        public void onPageSelected(int position) {
            for (int i = 0; i < GroupChatToolsView.this.imageViews.length; ++i) {
                GroupChatToolsView.this.imageViews[position].setBackgroundResource(R.drawable.im_tab_press);
                if (position != i) {
                    GroupChatToolsView.this.imageViews[i].setBackgroundResource(R.drawable.im_tab_normal);
                }
            }

        }
    }
}
