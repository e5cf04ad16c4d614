/*
 * An empty final class with no fields or methods in the root package.
 */
package com.brirator;

public final class Placeholder {
}
