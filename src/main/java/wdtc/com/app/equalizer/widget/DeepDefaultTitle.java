/*
 * Title bar view that inflates the default_title layout into itself, caches the home, back,
 * EQ-close and remove-ads icons plus the title text, and sends clicks on those icons through one
 * shared listener to a TitleClickListener supplied later. Only the two-argument constructor, the
 * one used when inflating from XML, inflates and wires the children. The other two constructors
 * only store the context, so the setters that touch cached views depend on the two-argument path.
 * For a layout drawn under the status bar, setAddStatusHeight makes the bar taller and sizes an
 * inner spacer view to the status bar height.
 */
package wdtc.com.app.equalizer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import equalizer.bassbooster.musicplayer.theme.pro.R;

import unnamed.TitleClickListener;
import unnamed.StatusBarUtil;

/**
 * 全局标题自定义View
 */
public class DeepDefaultTitle extends RelativeLayout {

    /**
     * May stay null; every click branch checks it, so clicks before setTitleOnClickListener do
     * nothing.
     */
    public TitleClickListener clickListener;
    /**
     * Kept for findView, which inflates the layout with it.
     */
    public Context context;
    /*标题显示控件*/
    public View inflatedView;

    public ImageView homeIcon;//首页按钮
    public RelativeLayout titleBar;//顶部标题
    public TextView titleText;//顶部标题文字
    public ImageView backIcon, removeAdsIcon, eqCloseIcon;

    public DeepDefaultTitle(Context context) {
        super(context);
        this.context = context;
    }

    public DeepDefaultTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public DeepDefaultTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 设置状态栏自适应显示
     *
     * @param isStatus
     */
    public void setAddStatusHeight(boolean isStatus) {
        // Passing false leaves the layout unchanged, and each true call adds the status bar height
        // again, because the height is increased rather than assigned.
        if (isStatus) {
            addStatusHeight(inflatedView);
        }
    }

    /**
     * @param rootView 标题视图根View
     */
    public final void addStatusHeight(View rootView) {
        int statusHeight = StatusBarUtil.getStatusBarHeight();
        // A zero or negative height, such as when none is reported, skips both resizes.
        if (statusHeight > 0) {
            RelativeLayout rl_default_title = rootView.findViewById(R.id.rl_default_title);
            ViewGroup.LayoutParams params = rl_default_title.getLayoutParams();
            // The bar grows in place on its existing params; for example, 144 px plus a 72 px
            // status bar gives 216 px.
            params.height += statusHeight;
            /*状态栏颜色*/
            View view = rl_default_title.findViewById(R.id.rl_title_black);
            ViewGroup.LayoutParams params_view = view.getLayoutParams();
            // The spacer takes exactly the status bar height, so the rest of the bar keeps its
            // original height below it.
            params_view.height = statusHeight;//状态栏内高度
            view.setLayoutParams(params_view);
        }
    }

    /**
     * findView must run first, because initClick attaches listeners to the icons that findView
     * looks up.
     */
    public final void initViews() {
        findView();
        initClick();
    }

    /**
     * 找出视图
     */
    public final void findView() {
        // With this view passed as root, the layout is attached to this view and the call returns
        // it, so the findViewById calls below search the inflated children.
        inflatedView = View.inflate(context, R.layout.default_title, this);

        homeIcon = findViewById(R.id.ico_home);
        titleBar = findViewById(R.id.rl_default_title);
        titleText = findViewById(R.id.title);
        backIcon = findViewById(R.id.ico_back);
        eqCloseIcon = findViewById(R.id.iv_eq_close);
        removeAdsIcon = findViewById(R.id.iv_remove_ads);

        // The remove-ads icon starts hidden, although it still receives the shared listener.
        removeAdsIcon.setVisibility(GONE);
    }

    public final void initClick() {
        // One listener serves all four icons and picks the callback by the clicked view's id.
        final OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ico_back:
                        if (clickListener != null) {
                            clickListener.onBackClick();
                        }
                        break;
                    case R.id.ico_home:
                        if (clickListener != null) {
                            clickListener.onBackClick();
                        }
                        break;
                    case R.id.iv_remove_ads:
                        if (clickListener != null) {
                            clickListener.onRemoveAdsClick();
                        }
                        break;
                    case R.id.iv_eq_close:
                        if (clickListener != null) {
                            clickListener.onEqCloseClick();
                        }
                        break;
                }
            }
        };

        homeIcon.setOnClickListener(onClickListener);
        backIcon.setOnClickListener(onClickListener);
        eqCloseIcon.setOnClickListener(onClickListener);
        removeAdsIcon.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题文字
     *
     * @param text
     */
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * 设置是否显示标题左边按钮
     *
     * @param isShowHome true : 显示首页按钮
     *                   false : 显示返回按钮
     */
    public void setHomeIcon(boolean isShowHome) {
        // Exactly one of the home and back icons is visible at any time.
        homeIcon.setVisibility(isShowHome ? VISIBLE : GONE);
        backIcon.setVisibility(isShowHome ? GONE : VISIBLE);
    }

    /**
     * 设置标题区域背景色
     *
     * @param color
     */
    public void setTitleBackgroundColor(int color) {
        titleBar.setBackgroundColor(color);
    }

    /**
     * Replaces any earlier listener; passing null silences every icon.
     */
    public void setTitleOnClickListener(TitleClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 标题首页/返回键点击事件
     *
     * @param onClickListener
     */
    public void setTitleHomeClick(OnClickListener onClickListener) {
        // This replaces the shared listener on the back icon only, so afterwards back clicks no
        // longer reach clickListener.
        backIcon.setOnClickListener(onClickListener);
    }

    /**
     * 关闭按钮高亮显示
     *
     * @param isOpen
     */
    public void setEqIconEnable(boolean isOpen) {
        // true shows the eq_close image; false shows eq_close_off.
        eqCloseIcon.setImageResource(isOpen ? R.drawable.eq_close : R.drawable.eq_close_off);
    }
}
