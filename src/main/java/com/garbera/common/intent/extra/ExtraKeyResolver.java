package com.garbera.common.intent.extra;

/**
 * Names the Intent and Bundle extras after enum constants.
 */
public final class ExtraKeyResolver {

	private ExtraKeyResolver() {
	}

	/**
	 * @return a key made from the constant's name only, so a constant of the same name gives the same key in every enum.
	 */
	public static String resolve(Enum<?> key) {
		return "extra." + key.name();
	}
}
