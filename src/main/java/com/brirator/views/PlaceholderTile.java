/*
 * Declares an empty package-private class with no members.
 */
package com.brirator.views;

class PlaceholderTile {
}
