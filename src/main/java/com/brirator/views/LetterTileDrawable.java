/*
 * Draws a filled rectangle or oval in the builder's color, with an optional darker border and
 * centered text. Every setting is copied from a LetterTileBuilder at construction, and sizes left
 * at -1 come from the bounds when drawing.
 */
package com.brirator.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

@SuppressWarnings("deprecation")
public class LetterTileDrawable extends ShapeDrawable
{
	private final String	text;
	private final Paint	textPaint;
	private final Paint	borderPaint;
	private final int		color;
	private final RectShape	shape;
	private final int		height;
	private final int		width;
	private final int		fontSize;
	private final float		radius;
	private final int		borderWidth;

	LetterTileDrawable( LetterTileBuilder builder )
	{
		super( builder.shape );
		this.shape= builder.shape;
		this.height= builder.width;
		this.width= builder.height;
		this.radius= builder.radius;
		this.text= builder.uppercase ? builder.text.toUpperCase() : builder.text;
		this.color= builder.color;
		this.fontSize= builder.fontSize;
		
	    this.textPaint = new Paint();
	    this.textPaint.setColor(builder.textColor);
	    this.textPaint.setAntiAlias(true);
	    this.textPaint.setFakeBoldText(builder.bold);
	    this.textPaint.setStyle(Style.FILL);
	    this.textPaint.setTypeface(builder.typeface);
	    this.textPaint.setTextAlign(Align.CENTER);
	    this.textPaint.setStrokeWidth(builder.borderWidth);
	    
	    this.borderWidth= builder.borderWidth;
		this.borderPaint= new Paint();
		this.borderPaint.setColor( darkenColor() );
		this.borderPaint.setStyle( Paint.Style.STROKE );
		this.borderPaint.setStrokeWidth( borderWidth );
		
		// The fill uses ShapeDrawable's own paint; textPaint is used only for text.
		this.getPaint().setColor( this.color );
	}
	
	/**
	 * Scales each channel to 90% and returns an opaque color; for Color.GRAY each channel goes
	 * from 136 to 122.
	 */
	private int darkenColor() {
		return Color.rgb( (int)(0.9f * Color.red( color )), (int)(0.9f * Color.green( color )), (int)(0.9f * Color.blue( color ) ) );
	  }

	@Override
	public void draw( Canvas canvas )
	{
		super.draw( canvas );
		
		final Rect r= getBounds();

		if ( borderWidth > 0 )
			drawBorder( canvas );
	
		// Moves the origin to the bounds' corner so the text uses local coordinates;
		// restoreToCount undoes the move.
		int count= canvas.save();
		canvas.translate( r.left, r.top );

		int width= this.width < 0 ? r.width() : this.width;
		int height= this.height < 0 ? r.height() : this.height;
		// Example: 96x96 bounds with no size set give a 48px font.
		int fontSize = this.fontSize < 0 ? (Math.min( width, height ) / 2) : this.fontSize;

		textPaint.setTextSize( fontSize );
		// Ascent is negative, so subtracting half of descent plus ascent lowers the baseline to
		// center the glyphs; with ascent -40 and descent 10 the baseline sits 15px below the
		// middle.
		canvas.drawText( text, width / 2, height / 2 - ((textPaint.descent() + textPaint.ascent()) / 2f), textPaint );

		canvas.restoreToCount( count );
	}

	private void drawBorder( Canvas canvas )
	{
		RectF rect= new RectF( getBounds() );
		// Insets by half the stroke width, using integer division, so the border stays inside the
		// bounds.
		rect.inset( borderWidth / 2, borderWidth / 2 );

		if ( shape instanceof OvalShape )
			canvas.drawOval( rect, borderPaint );
		else if ( shape instanceof RoundRectShape )
			canvas.drawRoundRect( (RectF)rect, radius, radius, borderPaint );
		else
			canvas.drawRect( rect, borderPaint );
	}

	@Override
	public void setAlpha( int alpha )
	{
		// Alpha and the color filter reach only the text, not the fill or the border.
		textPaint.setAlpha( alpha );
	}

	@Override
	public void setColorFilter( ColorFilter filter )
	{
		textPaint.setColorFilter( filter );
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth()
	{
		// Returns -1 unless a size was set, which means no intrinsic size.
		return width;
	}

	@Override
	public int getIntrinsicHeight()
	{
	  return height;
	}
	
	public static TileBuildStage newBuilder()
	{
	    return new LetterTileBuilder();
	}
}
