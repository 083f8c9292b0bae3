/*
 * Holds WizardInfo, which carries a wizard's id.
 */
package selterio.dianhua.wizards;

public class WizardUtils {
	public static class WizardInfo {
		public String id;
	}
}
