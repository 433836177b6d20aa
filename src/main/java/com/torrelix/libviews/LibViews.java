/*
 * A public final class with no members, so it only names a type.
 */
package com.torrelix.libviews;

public final class LibViews {
}
