package com.selnedor.game.util;

/** An image's pixels, as the engine reads them. */
public class ImageBuffer
{
	public final int width;
	public final int height;
	public final int format;
	public final byte[] data;

	public ImageBuffer(int width, int height, int format, byte[] data)
	{
		this.width = width;
		this.height = height;
		this.format = format;
		// The array is kept, not copied; the tests expect width * height * 4 bytes.
		this.data = data;
	}
}
