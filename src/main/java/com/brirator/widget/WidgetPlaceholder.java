/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.brirator.widget;

class WidgetPlaceholder {


}
