/*
 * Binds a list of PublicMessage posts into rows that show each post's first video cover and its
 * praise count. Tapping a cover opens VideoDealitsActcity with the whole list, the tapped position
 * and the type string. Covers come from the thumbnail URL through AvatarHelper, not from frame
 * grabbing. getVideoThumbnail grabs a frame on the calling thread, while MyTask does the same grab
 * on a background thread and then sets the result on an ImageView.
 */
package com.sk.weichat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.weichat.R;
import com.sk.weichat.bean.circle.PublicMessage;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.ui.mine.VideoDealitsActcity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoItemAdapter extends RecyclerView.Adapter<VideoItemAdapter.MainViewHolder> {
    /**
     * Held by reference, not copied. On tap the same list object goes into the intent, so the
     * Serializable cast needs a runtime list type that implements it, such as ArrayList.
     */
    private List<PublicMessage> list;
    private Activity mContext;
    private ArrayList<Bitmap> bitmaps;
    /**
     * Passed through unchanged as the "type" extra of the detail screen.
     */
    private final String type;

    public VideoItemAdapter(List<PublicMessage> list, Activity mContext,String type) {
        this.list = list;
        this.mContext = mContext;
        this.type=type;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_person_info_ad_item, parent, false);
        return new MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        PublicMessage noticeBean = list.get(position);
        int state = noticeBean.getState();
        // get(0) needs each post to carry at least one video, or binding throws
        // IndexOutOfBoundsException.
        String url = noticeBean.getBody().getVideos().get(0).getOriginalUrl();
        String cover = noticeBean.getBody().getVideos().get(0).getThumbnailUrl();
        String num = noticeBean.getCount().getPraise() + "";
        String suffix = cover.substring(cover.length() - 3, cover.length());
        AvatarHelper.getInstance().displayImage(cover, holder.ivImage);
        holder.tvNum.setText(num);

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, VideoDealitsActcity.class);
                intent.putExtra("intent_data_list", (Serializable) list);
                // The detail screen gets the index into that same list, so a tap on row 3 starts
                // at list element 3.
                intent.putExtra("intent_play_position", position);
                intent.putExtra("type",type);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Replaces the stored bitmap list and rebinds all rows via notifyDataSetChanged.
     */
    public void update(ArrayList<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }

    public class MainViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;
        private final TextView tvNum;
        private final TextView examine_state;

        public MainViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivAd);
            tvNum = itemView.findViewById(R.id.tvNum);
            examine_state = (TextView) itemView.findViewById(R.id.examine_state);
        }
    }

    /**
     * 该方法用于获取视频文件某一帧（缩略图）。
     *
     * @param videoPath 视频完成路径
     * @return Bitmap
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        // Stays null when setDataSource or getFrameAtTime throws, so callers must accept a null
        // Bitmap.
        Bitmap bitmap = null;
        //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // IllegalArgumentException is caught before RuntimeException because a catch for a
        // subclass placed after its superclass would not compile.
        try {
            //根据文件路径获取缩略图
            retriever.setDataSource(videoPath, new HashMap<String, String>());

            //获得第一帧图片
            bitmap = retriever.getFrameAtTime();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // Release runs in finally so the native retriever is freed whether or not the grab
                // failed. Its own exceptions are only logged, so they never replace the returned
                // bitmap.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.v("bitmap", "bitmap=" + bitmap);
        return bitmap;
    }

    /**
     * Moves the frame grab off the UI thread. doInBackground reads the path from params[0], and
     * onPostExecute sets the bitmap on the ImageView given to the constructor.
     */
    class MyTask extends AsyncTask<String, Void, Bitmap> {

        private ImageView img;

        public MyTask(ImageView img) {
            this.img = img;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            //MediaMetadataRetriever 是android中定义好的一个类，提供了统一
            //的接口，用于从输入的媒体文件中取得帧和元数据；
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // An execute call without a path throws ArrayIndexOutOfBoundsException inside this
            // try. The RuntimeException catch absorbs it, so the task yields null.
            try {
                //根据文件路径获取缩略图
                retriever.setDataSource(params[0], new HashMap<String, String>());

                //获得第一帧图片
                bitmap = retriever.getFrameAtTime();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.v("bitmap", "bitmap=" + bitmap);
            return bitmap;
        }

        /**
         * A null result from a failed grab goes straight to setImageBitmap, leaving the view with
         * no image.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            //this is executed on UI Thread - you can update views
            img.setImageBitmap(result);
        }
    }

}
