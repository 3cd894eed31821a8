package tsou.lib.activity;

/**
 * The More tab of apps of Category.SPECIAL: the same page as MainSettingActivity.
 */
public class SpecialMoreActivity extends MainSettingActivity {
}
