// Stand-in for the app's own build of the JieCao player (a JCVideoPlayerStandard of its maker's
// library, which the served library does not hold): the standard player with a "more" button
// (img_more) in its top corner.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class JVCideoPlayerStandardSecond extends JCVideoPlayerStandard {
    public ImageView img_more;

    public JVCideoPlayerStandardSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        img_more = new ImageView(context);
        img_more.setImageResource(android.R.drawable.ic_menu_more);
        addView(img_more, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
