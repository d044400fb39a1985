// Stand-in for Play services' Size: a width and a height.
package com.google.android.gms.common.images;

public final class Size {
	private final int width, height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
