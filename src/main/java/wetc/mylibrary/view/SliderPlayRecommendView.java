/*
 * A RelativeLayout panel that shows one recommended entry, with an icon, a name and a click
 * target, all read from the static state of PlayIconManager. showRecommend can advance the shared
 * current entry through selectNextPlayIcon. It then binds that entry with setPlayIconGiftInfo and
 * spins the icon. Because the counters and the current entry are static, every instance of this
 * view shares one rotation.
 */
package wetc.mylibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.DrawableIds;
import unnamed.IconLoader;
import unnamed.LayoutIds;
import unnamed.PlayIconEntity;
import unnamed.PlayIconManager;
import unnamed.ViewIds;

public class SliderPlayRecommendView extends RelativeLayout {
    public View playIconLayout;
    public ImageView appIconView;
    public TextView appNameView;

    public SliderPlayRecommendView(Context context) {
        super(context);
        initView();
    }

    public SliderPlayRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SliderPlayRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so the three fields are set before any other method uses them.
     */
    public final void initView() {
        View view = View.inflate(getContext(), LayoutIds.sider_recommend_layout, this);
        playIconLayout = view.findViewById(ViewIds.sider_play_icon_layout);
        appIconView = view.findViewById(ViewIds.sider_recommend_icon);
        appNameView = view.findViewById(ViewIds.sider_recommend_app_info);
    }

    /**
     * Leaves appIconView null afterwards, so a later showRecommend or getAppIconView finds no icon
     * view.
     */
    public void clearAppIcon() {
        if (appIconView != null) {

            appIconView.setBackground(null);
            appIconView.setImageBitmap(null);
            appIconView.setImageDrawable(null);
            appIconView = null;
        }
    }


    public void rotateView(View view) {
        // Pivots at the view's own centre (0.5, 0.5) and makes one full turn in 500 ms; fillAfter
        // keeps the end state.
        Animation anim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }


    public void showRecommend(Activity activity) {
        // Switch to the next recommended entry on every second call
        if (PlayIconManager.showCount++ % 2
                == 0) {
            selectNextPlayIcon();
        }
        setPlayIconGiftInfo(activity);
        rotateView(appIconView);//旋转动画

    }

    private void setPlayIconGiftInfo(final Activity activity) {
        // With no current entry the whole panel is hidden instead of bound.
        if (PlayIconManager.getCurrentPlayIcon() != null) {
            playIconLayout.setVisibility(VISIBLE);

            playIconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (activity != null) {
                            // Reads the current entry at click time, so a later selectNextPlayIcon
                            // changes what an earlier-bound listener opens.
                            PlayIconManager.openPlayIcon(activity, PlayIconManager.getCurrentPlayIcon().getTarget(), "Drawer");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            Bitmap  silderIcon = null;
            if (PlayIconManager.getCurrentPlayIcon()!=null){
                // Fallback order: the loaded icon, then the decoded gift_default_icon resource,
                // then setImageResource with the same drawable if decoding gives null.
                silderIcon = new IconLoader().loadIcon(PlayIconManager.appContext,PlayIconManager.getCurrentPlayIcon(),null);

                if (silderIcon == null){
                    silderIcon =  BitmapFactory.decodeResource(activity.getResources(), DrawableIds.gift_default_icon);

                }
            }

            if (silderIcon == null) {
                appIconView.setImageResource(DrawableIds.gift_default_icon);
            } else {
                appIconView.setImageBitmap(silderIcon);
            }
            appNameView.setText(PlayIconManager.getCurrentPlayIcon().getAppName());
        } else {
            playIconLayout.setVisibility(GONE);
        }
    }

    public ImageView getAppIconView() {
        return appIconView;
    }

    public TextView getAppNameView() {
        return appNameView;
    }

    public void selectNextPlayIcon() {
        if (PlayIconManager.getPlayIconList() != null) {
            int size = PlayIconManager.getPlayIconList().size();
            if (size == 0) {
                PlayIconManager.setCurrentPlayIcon(null);

            } else {
                // The shared index wraps modulo the list size: index 5 with 3 entries picks entry
                // 2 and leaves the index at 6.
                PlayIconManager.setCurrentPlayIcon(PlayIconManager.getPlayIconList().get((PlayIconManager.playIconIndex++) % size));
            }
        }

    }

    /**
     * Returns the inner play-icon layout rather than the framework's root view.
     */
    @Override
    public View getRootView() {
        return playIconLayout;
    }
}
