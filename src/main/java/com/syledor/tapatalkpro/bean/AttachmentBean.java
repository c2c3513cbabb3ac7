/*
 * Builds one attachment record from a server response map, keeping its filename, thumbnail and
 * main URLs, content type, size, id and two view-permission flags.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tools.net.ResponseMap;

import java.util.HashMap;

public final class AttachmentBean {
	private String filename;
	private String thumbnailUrl;
	private String contentType;
	private String url;
	private int filesize;
	private String attachmentId;

	private boolean canViewThumbnailUrl = true;
	private boolean canViewUrl = true;

	public AttachmentBean(HashMap map) {
		ResponseMap responseMap = new ResponseMap(map);
		// The filename may arrive as raw bytes or as a String. Bytes are decoded with the platform
		// default charset, and any other type leaves filename null.
		if (responseMap.hasKey("filename"))
			if (map.get("filename") instanceof byte[])
				filename = new String((byte[]) map.get("filename"));
			else if (map.get("filename") instanceof String)
				filename = (String) map.get("filename");

		thumbnailUrl = responseMap.getString("thumbnail_url", "");
		contentType = responseMap.getString("content_type", "");
		url = responseMap.getString("url", "");
		filesize = responseMap.getInteger("filesize");

		if (map.containsKey("attachment_id") && map.get("attachment_id") != null)
			attachmentId = (String) map.get("attachment_id");

		// True is passed as the fallback, which matches the field initialisers above.
		canViewThumbnailUrl = responseMap.getBoolean("can_view_thumbnail_url", true);
		canViewUrl = responseMap.getBoolean("can_view_url", true);
	}

}
