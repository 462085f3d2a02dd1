/*
 * Callbacks for scanned files, raw string tags with charset, MIME types and no-media folders.
 */
package com.fennoria.framework.thirdparty.io.vov.vitamio;

public interface MediaScannerClient {
	public void scanFile(String path, long lastModified, long fileSize);

	public void handleStringTag(String name, byte[] value, String charset);

	public void setMimeType(String mimeType);

	public void addNoMediaFolder(String path);
}
