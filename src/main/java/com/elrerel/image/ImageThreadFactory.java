/*
 * Creates threads numbered in creation order: "ImageThread 1", "ImageThread 2", and so on.
 */
package com.elrerel.image;

import java.util.concurrent.ThreadFactory;

public class ImageThreadFactory implements ThreadFactory {

	private int counter = 0;
	
	@Override
	public Thread newThread(Runnable r) {
		
        counter++;
		
		return new Thread(r, "ImageThread " + counter);
	}

}
