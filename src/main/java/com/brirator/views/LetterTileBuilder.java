/*
 * One mutable builder behind all three tile stages. Option methods set fields and return this.
 * Each build call picks a shape, stores text and color, and hands the builder to
 * LetterTileDrawable, which reads the fields directly. Reusing a builder keeps its earlier
 * options.
 */
package com.brirator.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

public class LetterTileBuilder implements TileShapeStage, TileOptionsStage, TileBuildStage
{
	String					text		= "";
	int						color		= Color.GRAY;
	public int				textColor	= Color.WHITE;
	int						borderWidth	= 0;
	/**
	 * -1 sizes are taken from the drawable bounds at draw time, and fontSize -1 means half the
	 * smaller side.
	 */
	int						height		= -1;
	int						width		= -1;
	public float					radius;
	RectShape				shape		= new RectShape();
	Typeface				typeface	= Typeface.create( "sans-serif-light", Typeface.NORMAL );
	int						fontSize	= -1;
	boolean					bold		= false;
	boolean					uppercase	= false;
	
	/**
	 * Package-private; it is obtained through LetterTileDrawable.newBuilder as a TileBuildStage.
	 */
	LetterTileBuilder()
	{
	}
	
	@Override	
	public TileOptionsStage fontSize(int fontSize) {
		this.fontSize = fontSize;
		return this;
	}
	
	@Override
	public TileOptionsStage uppercase()
	{
		this.uppercase= true;
		return this;
	}

	@Override
	public TileOptionsStage bold()
	{
		this.bold= true;
		return this;
	}

	@Override
	public TileBuildStage finishOptions() {
		return this;
	}

	public TileShapeStage useRectShape()
	{
		this.shape= new RectShape();
		return this;
	}

	public TileShapeStage useOvalShape()
	{
		this.shape= new OvalShape();
		return this;
	}
	
	@Override
	public LetterTileDrawable buildRect( String text, int color )
	{
		useRectShape();
		return createTile(text, color);
	}

	@Override
	public LetterTileDrawable buildRound( String text, int color )
	{
		useOvalShape();
		return createTile(text, color);
	}
	
	public LetterTileDrawable createTile( String text, int color ) {
		this.color= color;
		this.text= text;
		return new LetterTileDrawable( this );
	}

}
