/*
 * A tab host that can fade a newly shown tab in from transparent over 300 ms; the effect stays off
 * until setOpenAnimation(true) is called.
 */
package selterio.dianhua.nnnview.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TabHost;

//切换页卡时带淡入动画的 TabHost
public class AnimationTabHost extends TabHost {
	private boolean isOpenAnimation = false;

	public AnimationTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOpenAnimation(boolean isOpenAnimation) {
		this.isOpenAnimation = isOpenAnimation;
	}

	@Override
	public void setCurrentTab(int index) {
		// Compared before super.setCurrentTab, because afterwards the current tab already equals
		// index and reselecting a tab could not be told apart from a change.
		boolean changed = index != getCurrentTab();
		super.setCurrentTab(index);
		if (isOpenAnimation && changed && getCurrentView() != null) {
			AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
			fadeIn.setDuration(300);
			getCurrentView().startAnimation(fadeIn);
		}
	}
}
