/*
 * A RelativeLayout that shows a paged panel of chat tool buttons with one indicator dot per page.
 * init inflates the container and four page layouts and looks up labelled TextViews in each. It
 * sets localized text on the first page's labels, but only view3 and view4 go into views, the list
 * the pager actually displays. PageListener keeps the dots in step with the current page.
 * setEquipment and setGroup hide or relabel some entries. setOnToolsClickListener attaches one
 * shared click listener to every looked-up label, so the caller gets every tool tap through a
 * single callback and tells them apart by the clicked view.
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

public class MainBottomChatToolsView extends RelativeLayout {

    private ViewPager viewPagerTools;
    private LinearLayout linearLayoutTools;
    private ViewPagerAdapter viewPagerAdapter;
    private ImageView[] imageViews;
    /**
     * view1 and view2 are inflated and searched for labels but are never added to views, so the
     * pager shows only view3 and view4.
     */
    View  view1, view2,  view3,view4;
    /**
     * Page list served by ViewPagerAdapter. Its order sets both the page index and the index of
     * the matching indicator dot.
     */
    private List<View> views = new ArrayList<>();
    TextView photoTv, cameraTv, talkTv, videosTv, hongbaoTv, positiTv, cardTv, collectionTv, shakeTv, fileTv;
    private TextView im_file_tv;
    private TextView im_audio_tv;
    private TextView im_camera_tv;
    private TextView tvReadDestroy;
    private TextView tvVideoCall;
    private TextView tvCard;
    private TextView tvRedPacket;
    private TextView tvTransfer;
    private TextView tvIOU;
    private TextView tvPhoto;
    private TextView tvVideo;
    private TextView tvCollection;
    private TextView tvCollection4;
    private TextView tvLocation;
    private TextView tvFile;
    private TextView tvAllRtc;
    private TextView tvChatLocation;

    public List<View> getViews() {
        return views;
    }

    public MainBottomChatToolsView(Context context) {
        super(context);
        init(context);
    }

    public MainBottomChatToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainBottomChatToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why the findViewById calls that follow find the pager and the dot container.
        inflater.inflate(R.layout.chat_tools_view_all, MainBottomChatToolsView.this);
        viewPagerTools = (ViewPager) findViewById(R.id.view_pager_tools);
        linearLayoutTools = (LinearLayout) findViewById(R.id.linearly_tools);
        // Page layouts are inflated without a parent so they stay detached until the adapter adds
        // them to the pager.
        view1 = inflater.inflate(R.layout.chat_tools_view, null);
        view2 = inflater.inflate(R.layout.chat_tools_view2, null);
        view3 = inflater.inflate(R.layout.chat_tools_view_main3, null);
        view4 = inflater.inflate(R.layout.chat_tools_view_main_4, null);
        photoTv = view1.findViewById(R.id.im_photo_tv);
        cameraTv = view1.findViewById(R.id.im_camera_tv);
        talkTv = view1.findViewById(R.id.im_video_tv);
        videosTv = view1.findViewById(R.id.im_audio_tv);
        hongbaoTv = view1.findViewById(R.id.im_redpacket_tv);
        positiTv = view1.findViewById(R.id.im_loc_tv);
        cardTv = view1.findViewById(R.id.im_card_tv);
        fileTv = view1.findViewById(R.id.im_file_tv);
        collectionTv = view2.findViewById(R.id.im_collection_tv);
        shakeTv = view2.findViewById(R.id.im_shake_tv);

        tvRedPacket = view3.findViewById(R.id.tvRedPacket);
        tvTransfer = view3.findViewById(R.id.tvTransfer);
        tvIOU = view3.findViewById(R.id.tvIOU);
        tvPhoto = view3.findViewById(R.id.tvPhoto);
        tvVideo = view3.findViewById(R.id.tvVideo);
        tvCollection = view3.findViewById(R.id.tvCollection);
        tvLocation = view3.findViewById(R.id.tvLocation);
        tvAllRtc = view3.findViewById(R.id.tvAllRtc);
        im_file_tv = view3.findViewById(R.id.im_file_tv);
        tvVideoCall = view3.findViewById(R.id.tvVideoCall);
        tvReadDestroy = view3.findViewById(R.id.tvReadDistory);
        tvCard = view3.findViewById(R.id.tvCard);
        tvFile = view4.findViewById(R.id.tvFile);
        // Overwrites the shakeTv found in view2 just above. Later visibility changes and the click
        // listener therefore act on view4's shake entry.
        shakeTv = view4.findViewById(R.id.im_shake_tv);
        tvCollection4 = view4.findViewById(R.id.tvCollection);

        // Text comes from InternationalizationHelper keys and is set only on view1's labels. The
        // pages in views keep the text from their layouts.
        photoTv.setText(InternationalizationHelper.getString("JX_Photo"));
        cameraTv.setText(InternationalizationHelper.getString("PHOTOGRAPH"));
        talkTv.setText(InternationalizationHelper.getString("JX_Video1"));
        videosTv.setText(InternationalizationHelper.getString("JX_VoiceChat"));
        hongbaoTv.setText(InternationalizationHelper.getString("JX_SendGift"));
        positiTv.setText(InternationalizationHelper.getString("JX_Location"));
        cardTv.setText(InternationalizationHelper.getString("JX_Card"));
        fileTv.setText(InternationalizationHelper.getString("JX_File"));

        // view3 becomes page 0 and view4 becomes page 1.
        views.add(view3);
        views.add(view4);

        viewPagerAdapter = new ViewPagerAdapter();
        viewPagerTools.setAdapter(viewPagerAdapter);
        // 更新ViewPager的页面切监听
        viewPagerTools.setOnPageChangeListener(new PageListener());
        // One dot per page, two here. Dot 0 starts in the pressed style to match the pager's
        // initial page 0.
        imageViews = new ImageView[views.size()];
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i] = new ImageView(context);
            // Each dot is a 5dp square with a 5dp right margin. The bottom margin of 2 is passed
            // in raw pixels, not converted from dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 5), DisplayUtil.dip2px(context, 5));
            layoutParams.setMargins(0, 0, DisplayUtil.dip2px(context, 5), 2);
            imageViews[i].setLayoutParams(layoutParams);
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.im_tab_press);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.im_tab_normal);
            }
            linearLayoutTools.addView(imageViews[i]);
        }
    }

    /**
     * Serves the pre-inflated views from views instead of creating pages. instantiateItem returns
     * the page View itself as its key, which is what the identity comparison in isViewFromObject
     * relies on.
     */
    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        // 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // 将当前视图添加到container中
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewGroup) container).addView(views.get(position));
            return views.get(position);
        }

        /**
         * Only detaches the page from the pager. The View stays in views and is added back when
         * the page is instantiated again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Returning null gives the pager no adapter state to save or restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    class PageListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Sets the pressed style only on the dot whose index equals the new page. For example,
         * selecting page 1 of two makes dot 0 normal and dot 1 pressed.
         */
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setBackgroundResource((arg0 == i) ? R.drawable.im_tab_press : R.drawable.im_tab_normal);
            }
        }
    }

    /**
     * Does nothing when equipment is false. When true, it hides the voice-chat and gift labels
     * from view1 and the shake label from view4. GONE removes their space from the layout, and
     * notifyDataSetChanged asks the pager to recheck its pages, whose count stays the same.
     */
    public void setEquipment(boolean equipment) {
        if (equipment) {
            videosTv.setVisibility(View.GONE);
            hongbaoTv.setVisibility(View.GONE);
            shakeTv.setVisibility(GONE);
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when b is false. When true, it relabels videosTv and makes shakeTv INVISIBLE,
     * which keeps the slot's space, unlike the GONE used in setEquipment.
     */
    public void setGroup(boolean b) {
        if (b) {
            videosTv.setText(InternationalizationHelper.getString("JXSettingVC_VideoMeeting"));
            shakeTv.setVisibility(INVISIBLE);
            viewPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Covers every looked-up label on all four pages. The shakeTv registered here is the one from
     * view4.
     */
    public void setOnToolsClickListener(OnClickListener onClickListener) {
        photoTv.setOnClickListener(onClickListener);
        cameraTv.setOnClickListener(onClickListener);
        talkTv.setOnClickListener(onClickListener);
        videosTv.setOnClickListener(onClickListener);
        hongbaoTv.setOnClickListener(onClickListener);
        positiTv.setOnClickListener(onClickListener);
        cardTv.setOnClickListener(onClickListener);
        fileTv.setOnClickListener(onClickListener);
        collectionTv.setOnClickListener(onClickListener);
        shakeTv.setOnClickListener(onClickListener);
        tvRedPacket.setOnClickListener(onClickListener);
        tvTransfer.setOnClickListener(onClickListener);
        tvIOU.setOnClickListener(onClickListener);
        tvPhoto.setOnClickListener(onClickListener);
        tvVideo.setOnClickListener(onClickListener);
        tvCollection.setOnClickListener(onClickListener);
        tvCollection4.setOnClickListener(onClickListener);
        tvLocation.setOnClickListener(onClickListener);
        tvAllRtc.setOnClickListener(onClickListener);
        tvCard.setOnClickListener(onClickListener);
        tvReadDestroy.setOnClickListener(onClickListener);
        tvVideoCall.setOnClickListener(onClickListener);
        tvFile.setOnClickListener(onClickListener);
    }
}
