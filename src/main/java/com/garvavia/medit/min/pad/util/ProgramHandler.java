/*
 * SAX handler that, while a document is parsed, collects program names from Pname elements and ids
 * from Pid elements in two separate lists. getValue then pairs them by position. Text is buffered
 * between events, and the name from the latest start tag decides where it goes.
 */
package com.garvavia.medit.min.pad.util;

import com.garvavia.medit.min.pad.been.ProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析服务器节目列表 SAX
 * 
 */
public class ProgramHandler extends DefaultHandler {
	/**
	 * Names and ids are matched only by index: the n-th non-empty Pname gets the n-th non-empty
	 * Pid.
	 */
	List<ProgramInfo> list = new ArrayList<ProgramInfo>();
	List<String> programIdList = new ArrayList<String>();
	String tagName = "";
	StringBuilder text = new StringBuilder();

	/**
	 * Call after parsing ends. There must be at least as many ids as names, or get throws
	 * IndexOutOfBoundsException.
	 */
	public List<ProgramInfo> getValue() {
		for (int i = 0; i < list.size(); i++) {
			ProgramInfo pInfo = list.get(i);
			pInfo.setpId(programIdList.get(i));
		}
		return list;
	}

	/**
	 * The parser may hand an element's text over in several chunks, so they are collected here and
	 * read when the element ends.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// tagName comes from the latest start tag, not qName, so when a parent closes after a
		// Pname child, the name still matches. The buffer was cleared at the child's end, so the
		// trimmed text is empty and is skipped.
		ProgramInfo pInfo = null;
		if (tagName.equals("Pname")) {
			String pName = text.toString().trim();
			if (pName != null && pName != "null" && !"".equals(pName)) {
				pInfo = new ProgramInfo();
				pInfo.setpName(pName);
			}
		}
		if (tagName.equals("Pid")) {
			String pID = text.toString().trim();
			if ("".equals(pID) || pID == null) {

			} else {
				programIdList.add(pID);
			}
		}
		if (pInfo != null) {
			list.add(pInfo);
		}
		// Cleared at every end tag as well as every start tag, so text outside one element never
		// joins the next.
		text.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		this.tagName = localName;
		text.setLength(0);
	}

}
