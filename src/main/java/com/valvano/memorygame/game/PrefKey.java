/*
 * Names every setting and record that PrefsStore keeps, each tied to the string used as its key in
 * both the in-memory map and SharedPreferences. The _SINGLE records form a separate set from the
 * unsuffixed ones, and BestRecords works only with the unsuffixed set.
 */
package com.valvano.memorygame.game;

public enum PrefKey {
	IS_MUTED("is_muted"),
	SHOW_HELP_ON_START("show_help_on_start"),
	DIFFICULTY_LVL("difficulty_lvl"),
	GAME_SPEED("game_speed"),
	CARD_DESIGN_SIZE("card_design_size"),
	CARD_BACK_DESIGN("card_back_design"),
	BOARD_COLOUR("board_colour"),
	SINGLE_PLAYER_GAME("single_player_game"),
	/**
	 * The key string differs from the constant name; changing a string means values already saved
	 * under the old string are no longer read, and the default is loaded instead.
	 */
	DECK_TYPE("carddeck_type"),
	DECK_TYPE_PREVIOUS("carddeck_type_previous"),
	NEW_GAME_FLAG("new_game_flag"),
	GAMES_SINCE_LAST_INTERSTITIAL("games_since_last"),
	RECORD_MISSES("record_misses"),
	RECORD_MATCHRATE("record_matchrate"),
	RECORD_STREAK("record_streak"),
	RECORD_SCORE("record_score"),
	RECORD_TIME_SEC("record_time_sec"),
	RECORD_TIME_MIN("record_time_min"),
	RECORD_MISSES_SINGLE("record_misses_single"),
	RECORD_MATCHRATE_SINGLE("record_matchrate_single"),
	RECORD_STREAK_SINGLE("record_streak_single"),
	RECORD_SCORE_SINGLE("record_score_single"),
	RECORD_TIME_SEC_SINGLE("record_time_sec_single"),
	RECORD_TIME_MIN_SINGLE("record_time_min_single"),
	SHOWN_PRIVACY_POLICY("shown_privacy_policy"),
	ACCEPTED_PRIVACY_POLICY("accepted_privacy_policy"),
	SHOW_PERSONALIZED_ADS("show_personalized_ads"),
	IN_EU("in_eu"),
	ANALYTICS_OPTED_OUT("analytics_opted_out");

	private final String key;
	
	private PrefKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}
}
