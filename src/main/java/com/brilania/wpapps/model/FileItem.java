package com.brilania.wpapps.model;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * A finished file in the download folder, as FilesAdapter shows it: name, size in bytes, last
 * change as epoch milliseconds in text, and its path.
 */
public class FileItem {

	public String Name;
	public long Size;
	public String date;
	public String Path;

	public FileItem(File file) {
		Name = file.getName();
		Size = file.length();
		date = String.valueOf(file.lastModified());
		Path = file.getAbsolutePath();
	}

	/** The MIME type from the name's extension, null when unknown. */
	public String getType() {
		int dot = Name.lastIndexOf('.');
		return dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(Name.substring(dot + 1).toLowerCase(java.util.Locale.US));
	}
}
