// Images and texts shared by the game's classes.
interface Constants {
	/**
	 * Interface fields are implicitly public static final, but array contents stay writable;
	 * moveLabels relies on this.
	 */
	String[] LOGO_IMAGES = { "/logo.png" };
	int[] LOGO_COLORS = { 0xFFFFFF };

	String[] LOADING_TEXT = { "载入中..." };
	String[] ABOUT_TEXT = { "牌霸 1.0", "三人扑克牌游戏", "MIDP 2.0 / CLDC 1.1" };
	String[] BET_TITLE = { "请下注" };
	String[] TOP_SCORES_TITLE = { "排行榜" };
	String[] PAUSE_MENU_ITEMS = { "继续游戏", "规则帮助", "关于牌霸", "退出游戏" };

	// [1] is the stake, written before the panel is shown
	String[] moveLabels = { "当地主吗？赌注", "" };
	/**
	 * The yes and no answers offered for the bidding question.
	 */
	String[] modeLabels = { "是", "否" };

	/**
	 * Three names, one for each seat in the three-player game.
	 */
	String[] DEFAULT_NAMES = { "牌霸", "小明", "小红" };

	/**
	 * Five rows, each one help page whose first string is its title with the page number out of
	 * five.
	 */
	String[][] HELP_PAGES = {
		{ "规则 1/5", "三人游戏，共52张牌", "每人16张，余4张底牌", "先出完牌的一方获胜" },
		{ "叫地主 2/5", "持首花色最小牌者先叫", "叫地主者拿走4张底牌", "每三次不叫，赌注减半", "八次不叫后必须叫" },
		{ "牌型 3/5", "单张 对子 三条 四条", "顺子：3至10张连牌", "连对：3至10对", "三连：3至10个三条",
			"四连：3至10个四条", "连牌不含最大三级牌点" },
		{ "出牌 4/5", "持首花色最小牌者先出", "同牌型同张数点大者压", "首家不能不出",
			"两家都不出时，", "最后出牌者重新出" },
		{ "计分 5/5", "地主胜：得两倍赌注，", "另两家各输一倍赌注", "地主负：反之",
			"有人分数为0时游戏结束" } };
}
