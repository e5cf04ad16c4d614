package com.brirator.views.drawable;

import android.content.Context;

import com.brirator.views.LetterTileDrawable;
import com.ralrarix.util.FontUtil;

/**
 * Builds the round letter avatars shown in place of a missing contact picture (tiles, widget,
 * notifications). The colour is picked from a fixed palette by the text, so the same initials
 * always get the same colour.
 */
public class InitialsDrawableFactory {

	private static final int[] COLORS = {
			0xFFE53935, 0xFFD81B60, 0xFF8E24AA, 0xFF5E35B1, 0xFF3949AB, 0xFF1E88E5,
			0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41, 0xFF546E7A, 0xFFFFB300 };

	private final Context context;

	public InitialsDrawableFactory(Context context) {
		this.context = context;
	}

	/**
	 * The letters fill half of the smaller side of the bounds the drawable is given.
	 */
	public LetterTileDrawable createInitialsDrawable(String initials) {
		return LetterTileDrawable.newBuilder().bold().uppercase().finishOptions()
				.buildRound(initials, colorFor(initials));
	}

	/**
	 * The letters are fontSizeDp density-independent pixels high.
	 */
	public LetterTileDrawable createInitialsDrawable(String initials, int fontSizeDp) {
		return LetterTileDrawable.newBuilder().bold().uppercase()
				.fontSize(FontUtil.dpToPx(context, fontSizeDp)).finishOptions()
				.buildRound(initials, colorFor(initials));
	}

	private static int colorFor(String initials) {
		return COLORS[Math.abs(initials.hashCode() % COLORS.length)];
	}
}
