/*
 * Loads a whole XML file into a DOM tree and turns every element named Node under the root into an
 * ItemizeBeen built from its id, type, name, order, parentID and num attributes. The list is built
 * anew on each call and is also left in a static field.
 */
package com.garvavia.medit.min.pad.util;

import com.garvavia.medit.min.pad.been.ItemizeBeen;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Dom解析XMl
 */

public class DomXMLReader {
	public static ArrayList<ItemizeBeen> list;
	public static ItemizeBeen been;

	
	public static ArrayList<ItemizeBeen> readXML(String filePath){
		// Created before the file is opened, so a read or parse failure returns an empty or partly
		// filled list, never null.
		list=new ArrayList<ItemizeBeen>();
		System.out.println("path:  " + filePath);
		try (InputStream inputStream = new FileInputStream(filePath)) {
			/*
			 * 创建一个xml解析的工厂
			 */
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// 禁止解析外部实体（不支持该特性的解析器忽略）
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
			}

			// 从factory获取DocumentBuilder实例
			DocumentBuilder builder = factory.newDocumentBuilder();

			// 解析输入流 得到Document实例
			Document dom = builder.parse(inputStream);

			Element rootEl = dom.getDocumentElement();

			// getElementsByTagName searches all descendants in document order, so Node elements
			// nested at any depth are included, not only direct children of the root.
			NodeList records = rootEl.getElementsByTagName("Node");
			System.out.println("------ dom:  " + records.getLength());
			for (int i = 0; i < records.getLength(); i++) {
				been=new ItemizeBeen();
				Element node = (Element) records.item(i);
				// getAttribute returns an empty string for an absent attribute, so the bean's
				// field is then empty rather than null.
				String id = node.getAttribute("id");
				String type = node.getAttribute("type");
				String name = node.getAttribute("name");
				String order = node.getAttribute("order");
				String parentID = node.getAttribute("parentID");
				String num = node.getAttribute("num");
				been.setId(id);
				been.setType(type);
				been.setName(name);
				been.setOrder(order);
				been.setParentID(parentID);
				been.setNum(num);
				list.add(been);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
