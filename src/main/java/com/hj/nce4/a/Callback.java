/*
 * Receives FileDownloader's result: the total bytes written once every worker has ended.
 */
package com.hj.nce4.a;

public interface Callback
{
	void onFinished(int currentSize);
}
