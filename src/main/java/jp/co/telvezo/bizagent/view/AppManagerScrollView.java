/*
 * Switches a title text outside the scroll view as the user scrolls past three stacked sections,
 * fading in the matching section heading. The first scroll event only measures the child layouts
 * and caches their heights as cumulative offsets; later events compare the scroll offset against
 * those offsets. The mActive state keeps the title from being reset, and the animation from
 * restarting, while the offset stays in one band.
 */
package jp.co.telvezo.bizagent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.co.telvezo.bizagent.R;

/**
 * アプリ情報画面のスクロールビューです。
 * スクロール状態に合わせて状態を変更します。
 */
public class AppManagerScrollView extends ScrollView {
    /**
     * Set by the first onScrollChanged; the heights are measured once, on that call, and kept
     * afterwards.
     */
    private boolean mInit = false;

    // UIの参照
    private TextView mToptitleView = null;
    private TextView mTitleView1 = null;
    private TextView mTitleView2 = null;
    private TextView mTitleView3 = null;

    // 各ビューの高さ
    private int mLayoutNeedUpdateHeight = 0;
    private int mLayoutNeedInstallHeight = 0;
    private int mLayoutInstalledHeight = 0;
    private int mTextViewHeight = 0;

    /**
     * コンストラクタです。
     *
     * @param context コンテキスト
     */
    public AppManagerScrollView(Context context) {
        super(context);
    }

    /**
     * コンストラクタです。
     *
     * @param context コンテキスト
     * @param attrs アトリビュート
     */
    public AppManagerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * コンストラクタです。
     *
     * @param context  コンテキスト
     * @param attrs    アトリビュート
     * @param defStyle スタイル定義
     */
    public AppManagerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * View.onWindowFocusChanged()のオーバーライド。
     * フォーカス変更時に呼び出されます。
     *
     * @param hasWindowFocus フォーカスが当たっているか否か
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * View.onScrollChanged()のオーバーライド。
     * スクロール時に呼び出される
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldl2) {
        // The first event measures instead of updating the title, so that event's offset never
        // changes the title.
        if (mInit == false) {
            init();
            mInit = true;
        } else {
            titleChange(t);
        }

        super.onScrollChanged(l, t, oldl, oldl2);
    }


    /**
     * Reuses the single mAlpha instance, fading the view from 0.1 to full opacity over 1000 ms.
     */
    private void alphaAnimation( View view ){
        mAlpha.setDuration(1000);
        view.startAnimation(mAlpha);
    }

    private Active mActive = Active.NOT_ACTIVE;
    AlphaAnimation mAlpha = new AlphaAnimation(0.1f, 1.0f);

    /**
     * Records which band last set the title; it is NOT_ACTIVE until the first band is entered.
     */
    private enum Active {
        NEED_UPDATE_ACTIVE, NEED_INSTALL_ACTIVE, INSTALLED_ACTIVE, NOT_ACTIVE
    }

    /**
     * Bands use strict bounds, so an offset exactly on a boundary, or at or below mTextViewHeight,
     * changes nothing and keeps the last title. Example: with section heights 300, 500 and 400 and
     * title height 40, top 100 selects the update band, 600 the install band, 1000 the installed
     * band, and 300 none.
     */
    private void titleChange( int top ){
        if(mTextViewHeight < top && top < mLayoutNeedUpdateHeight){
            if( mActive != Active.NEED_UPDATE_ACTIVE ){
                // The update band only changes the text; mTitleView1 is not animated.
                mToptitleView.setText(R.string.appmanager_needupdate);
                mActive = Active.NEED_UPDATE_ACTIVE;
            }
        }
        else if( mLayoutNeedUpdateHeight < top && top < mLayoutNeedInstallHeight){
            if( mActive != Active.NEED_INSTALL_ACTIVE ){
                mToptitleView.setText(R.string.appmanager_needinstall);
                alphaAnimation( mTitleView2 );
                mActive = Active.NEED_INSTALL_ACTIVE;
            }
        }
        else if( mLayoutNeedInstallHeight < top && top < mLayoutInstalledHeight ){
            if( mActive != Active.INSTALLED_ACTIVE ){
                mToptitleView.setText(R.string.appmanager_installed);
                alphaAnimation( mTitleView3 );
                mActive = Active.INSTALLED_ACTIVE;
            }
        }
    }

    private void init() {
        // Assumes the parent is a FrameLayout holding R.id.toptitleView; the cast throws
        // ClassCastException otherwise.
        mToptitleView = (TextView) ((FrameLayout) this.getParent()).findViewById(R.id.toptitleView);

        LinearLayout mLayoutNeedUpdate = (LinearLayout) findViewById(R.id.LayoutNeedUpdate);
        LinearLayout mLayoutNeedInstall = (LinearLayout) findViewById(R.id.LayoutNeedInstall);
        LinearLayout mLayoutInstalled = (LinearLayout) findViewById(R.id.LayoutInstalled);

        mTitleView1 = (TextView) mLayoutNeedUpdate.findViewById(R.id.titleView);
        mTitleView2 = (TextView) mLayoutNeedInstall.findViewById(R.id.titleView);
        mTitleView3 = (TextView) mLayoutInstalled.findViewById(R.id.titleView);

        // Read here on the first scroll rather than in a constructor, because getHeight returns
        // zero before layout.
        mTextViewHeight = mTitleView1.getHeight();
        mLayoutNeedUpdateHeight = mLayoutNeedUpdate.getHeight();
        // Offsets accumulate from the top of the content, treating the three sections as stacked
        // directly one after another.
        mLayoutNeedInstallHeight = mLayoutNeedUpdateHeight + mLayoutNeedInstall.getHeight();
        mLayoutInstalledHeight = mLayoutNeedInstallHeight + mLayoutInstalled.getHeight();
    }

}
