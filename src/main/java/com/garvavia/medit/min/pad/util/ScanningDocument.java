package com.garvavia.medit.min.pad.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScanningDocument {

	
	/**
	 * 获得系统级别的文件夹的files path 以当前目录为入口
	 * 
	 * @return List<String> docList
	 * */
	public List<String> getDocumentListOnSys(File file) {

		List<String> docList = new ArrayList<String>();

		getFileList(file, docList);// 遍历file的所有目录

		return docList;
	}

	/**
	 * 递归查找文件
	 * 
	 * @param path
	 *            文件夹路径
	 * @param fileList
	 *            输出list
	 * */
	public void getFileList(File path, List<String> fileList) {

		if (path.isDirectory()) { // 文件夹

			File[] files = path.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {

					// 跳过 DCIM、temp、.temp 及以 . 开头的文件夹
					if (files[i].getName().equals("DCIM")
							|| files[i].getName().equals("temp")
							|| files[i].getName().equals(".temp")
							|| files[i].getName().startsWith(".")) {
						continue;
					}

					getFileList(files[i], fileList);
				}
			}

		} else { // 文件（文件夹里的文件）
			String filePath = path.getAbsolutePath();
			// Only the file's extension is matched, not its folders or name.
			String name = path.getName();
			String ext = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1);
			if (ext.contains("doc") | ext.contains("DOC")
			| ext.contains("docx") | ext.contains("DOCX")
			| ext.contains("xls") | ext.contains("XLS")
			| ext.contains("xlsx") | ext.contains("XLSx")
			| ext.contains("pdf") | ext.contains("PDF")) {

				fileList.add(filePath);
			}
		}

	}

}
