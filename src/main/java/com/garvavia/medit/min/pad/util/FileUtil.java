/*
 * Helpers that zip a set of local files into one archive and delete a single file.
 */
package com.garvavia.medit.min.pad.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 打包与删除文件
 */
public class FileUtil {

	/**
	 * 把本地文件打包为 folder/name.zip。已在服务器上的附件是http地址，不打包，由稿件xml中的attid带过去。
	 * 
	 * @return zip文件
	 */
	public static File packageFile(String name, String folder, List<String> paths) {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < paths.size(); i++) {
			File file = new File(paths.get(i));
			// Only existing regular files go into the zip, so http addresses and missing paths are
			// skipped; if none remain, ZipFiles receives an empty list.
			if (file.isFile()) {
				files.add(file);
			}
		}
		File zipfile = new File(folder, name + ".zip");
		RequestManage.ZipFiles(files, zipfile);
		return zipfile;
	}

	/**
	 * 删除文件
	 */
	public static void delFile1(String path) {
		new File(path).delete();
	}
}
