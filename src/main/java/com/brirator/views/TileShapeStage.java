/*
 * Empty stage interface; LetterTileBuilder's shape setters return it.
 */
package com.brirator.views;

public interface TileShapeStage {
}
