/*
 * Shared integer values and flags, request action names, a default image name, an interview type
 * and a delete-all command string. Many integers repeat the same value under different names, for
 * example VALUE_B, VALUE_F and FLAG_A are all 1, so a value alone cannot tell which constant
 * produced it.
 */
package com.lc.youhuoer.content.service;

public interface ServiceConstants {
	// values
	int VALUE_A = 0;
	int VALUE_B = 1;
	int VALUE_C = 2;
	int VALUE_D = 3;
	int VALUE_E = 9;
	int VALUE_F = 1;
	int VALUE_G = 2;
	int VALUE_H = -1;
	int VALUE_I = 1;
	int VALUE_J = 2;
	int VALUE_K = 5;
	int VALUE_L = 8;
	int VALUE_M = 9;
	int VALUE_N = 10;

	// flags
	int FLAG_A = 1;
	int FLAG_B = 0;
	int FLAG_C = 0;
	int FLAG_D = 1;
	int FLAG_E = 0;
	int FLAG_F = 1;
	int FLAG_G = 0;
	int FLAG_H = 1;
	int FLAG_N = 0;
	/**
	 * FLAG_O and VALUE_H are the only negative values here, both -1.
	 */
	int FLAG_O = -1;
	int FLAG_R = 1;
	int FLAG_S = 2;
	int FLAG_T = 3;

	int FLAG_U = 1;
	int FLAG_V = 2;

	int FLAG_W = 1;
	int FLAG_X = 3;
	int FLAG_Y = 1;
	int FLAG_Z = 3;

	// request actions
	String REGISTER_ACTION = "register";
	String FORGOT_PASSWORD_ACTION = "forgotpsd";
	String REBIND_MOBILE_ACTION = "rebindmobile";
	String LOGIN_ACTION = "login";

	// others
	String DEFAULT_IMAGE_NAME = "default.jpg";
	String INTERVIEW_TYPE = "interview";

	String DELETE_ALL_COMMAND = "command_delete_all";
}
