/*
 * Parses XML strings with dom4j, asking the parser not to load external general or parameter
 * entities. format writes the parsed document back with pretty-print indentation. getContent
 * searches the element tree depth-first for the first element whose name starts with ZHWS and ends
 * with Result, and returns its trimmed text. Both return an empty string when parsing fails.
 */
package com.valdemex.romanendoscope.network;

import com.valdemex.romanendoscope.utils.LogUtil;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlFormat {
    public static String format(String inputXML) {
        String formattedXml = null;
        XMLWriter writer = null;
        try {
            SAXReader reader = createReader();
            Document document = reader.read(new StringReader(inputXML));
            StringWriter stringWriter = new StringWriter();
            OutputFormat format = OutputFormat.createPrettyPrint();
            // The writer targets a StringWriter, so this encoding only affects the XML declaration
            // written at the top.
            format.setEncoding("utf-8");// 设置XML文件的编码格式
            writer = new XMLWriter(stringWriter, format);
            writer.write(document);
            formattedXml = stringWriter.toString();
        } catch (Exception e) {
            // Any parse or write failure is logged and leads to the empty-string return below.
            LogUtil.e("network" ,e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    // The writer is closed in finally, so it is released even after a failure; a
                    // close error is only logged.
                    writer.close();
                } catch (IOException e) {
                    LogUtil.e("network" ,e.getMessage());
                }
            }
        }
        if (formattedXml != null) {
            return formattedXml;
        }
        return "";
    }

    /**
     * 获取Result中的信息内容
     */
    public static String getContent(String xml) {
        try {
            SAXReader reader = createReader();
            // Only DocumentException is caught, so malformed XML gives an empty string.
            Document document = reader.read(new StringReader(xml));
            Element rootElement = document.getRootElement();
            // The root element itself is never tested; the search starts with its children.
            return recursionNode(rootElement);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 创建不解析外部实体的SAXReader
     */
    private static SAXReader createReader() {
        SAXReader reader = new SAXReader();
        try {
            // A SAXException from an unsupported feature leaves the reader with its default
            // settings rather than failing.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            //解析器不支持时保持默认配置
        }
        return reader;
    }

    private static String recursionNode(Element element) {
        List<Element> elements = element.elements();
        Iterator<Element> iterator = elements.iterator();
        while (iterator.hasNext()) {
            Element item = iterator.next();
            String itemName = item.getName();
            String text = item.getTextTrim();
            // For example, ZHWSQueryResult matches, but QueryResult and ZHWSQuery do not. Each
            // child is tested before its own children.
            if(itemName.endsWith("Result")&&itemName.startsWith("ZHWS")){
                return text;
            }
            String found = recursionNode(item);
            // A matching element with empty trimmed text returns "", which the caller treats as no
            // match, so the search goes on to later siblings.
            if (!found.isEmpty()) {
                return found;
            }
        }
        return "";
    }
}
