package com.brirator.views;

public interface TileBuildStage {

	// draw a square tile
	LetterTileDrawable buildRect( String text, int color );

	// draw a circular tile
	LetterTileDrawable buildRound( String text, int color );

	/**
	 * Returns to the options stage, so further options can follow.
	 */
	TileOptionsStage bold();
}
