package com.hp.core.common.config

enum class ConfigKey {
	
	/**
	 * Whether the configuration is ready.
	 * {@link AppConfigurator}
	 */
	CONFIG_READY,

	/**
	 * Base host of the API.
	 */
	API_HOST,

	/**
	 * App status tracker.
	 */
	APP_STATUS_TRACKER,

	/**
	 * ToolBar style
	 */
	TOOLBAR_NAVIGATION_ICON,
	/**
	 * These three, with TOOLBAR_NAVIGATION_ICON, are always written together by setToolbarStyle().
	 */
	TOOLBAR_BACKGROUND_COLOR,
	TOOLBAR_CENTER_LABEL_COLOR,
	TOOLBAR_CENTER_LABEL_SIZE,

	/**
	 * Immersion bar.
	 */
	IMMERSION_BAR,

	/**
	 * 登陆被挤
	 */
	LOGIN_KICK_OUT,

	/**
	 * 单点登录 登录被挤
	 */
	SINGLE_LOGIN_OUT,

	/**
	 * 单点登录时 socket被挤
	 */
	SINGLE_LOGIN_OUT_SOCKET,

	/**
	 * Network interceptors
	 */
	NET_INTERCEPTORS
}
