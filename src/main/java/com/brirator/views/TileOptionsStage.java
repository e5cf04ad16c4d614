/*
 * Option step of the tile builder; finishOptions moves to building.
 */
package com.brirator.views;

public interface TileOptionsStage {
     
    TileOptionsStage uppercase();
 
    
    TileOptionsStage fontSize(int fontSize);
     
    TileBuildStage finishOptions();
}
