/*
 * Parses a downloaded crowd-funding XML byte array with SAX into a CrowdFundingParamHandler. It
 * returns the filled handler, or null when the input is null or when configuring the parser,
 * parsing or reading fails.
 */
package cn.zenrevik.mod.crowdfunding;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class CrowdFundingDownloadParser {
    public static CrowdFundingParamHandler parserXml(byte[] xml) {
		if(xml == null)return null;
        CrowdFundingParamHandler handler = new CrowdFundingParamHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			// External entity features are turned off when the parser supports them; if a feature
			// is not supported, the exception is ignored and parsing goes ahead with the factory
			// defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// 解析器不支持时沿用默认设置
		}
		InputStream inputStream = null;
		try {
			SAXParser parse = factory.newSAXParser();
			inputStream = new ByteArrayInputStream(xml);
			parse.parse(inputStream, handler);
			return handler;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			// The byte stream is closed on every path, including after a successful return.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
    }
}
