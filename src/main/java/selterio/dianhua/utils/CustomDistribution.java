/*
 * Gives fixed answers for this distribution: no first-setting screen, and null for a custom
 * wizard.
 */
package selterio.dianhua.utils;

import selterio.dianhua.wizards.WizardUtils;

//发行版定制：不显示首次设置界面，没有专用的账号向导
public class CustomDistribution {
	public static boolean showFirstSettingScreen() {
		return false;
	}

	public static WizardUtils.WizardInfo getCustomDistributionWizard() {
		return null;
	}
}
