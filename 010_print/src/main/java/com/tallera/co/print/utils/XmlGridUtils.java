/*
 * Converts between XML elements and entity objects by reflection. Each instance field, including
 * inherited ones, maps to an uppercased attribute, element text, a data child or repeated child
 * elements. dataXmltoEntity parses the string and recurses through toEntity for list fields.
 * convertToXml builds a cell element through toElement with the same naming rules, so both
 * directions agree on names. fields supplies the accessible field list to both.
 */
package com.tallera.co.print.utils;

import com.tallera.co.core.log.LogsOut;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 打印元素 xml 与实体（GridEntity 等）互转。字段名大写即 XmlToPdf 读取的属性名（left → LEFT，
 * grid_rowHeight → GRID_ROWHEIGHT）；text 为元素文本，data 为 &lt;data&gt; 子元素文本，
 * List 字段为同名子元素（head → &lt;head&gt;，p → &lt;p&gt;）。
 */
public class XmlGridUtils {

	private static final String TEXT = "text";
	private static final String DATA = "data";

	/**
	 * xml 根元素转实体，解析失败时返回 null
	 */
	public static <T> T dataXmltoEntity(Class<T> clazz, String xml) {
		try {
			SAXReader reader = new SAXReader();
			// Refuses any DOCTYPE, so input that declares one fails to parse and the method
			// returns null.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return toEntity(clazz, reader.read(new StringReader(xml)).getRootElement());
		} catch (Exception e) {
			LogsOut.error("xml转换为实体类对象错误，[{}]", e.toString());
			return null;
		}
	}

	/**
	 * 实体转 &lt;cell&gt; 元素 xml（无 xml 声明），空值字段不输出
	 */
	public static String convertToXml(Object entity) throws Exception {
		Element cell = DocumentHelper.createElement("cell");
		toElement(entity, cell);
		return cell.asXML();
	}

	private static <T> T toEntity(Class<T> clazz, Element element) throws Exception {
		// The class needs a no-argument constructor accessible from here; otherwise the exception
		// is caught above and the result is null.
		T entity = clazz.getDeclaredConstructor().newInstance();
		for (Field field : fields(clazz)) {
			String name = field.getName();
			Class<?> type = field.getType();
			if (List.class.isAssignableFrom(type)) {
				// The element type comes from the field's declared type argument, such as
				// List<GridP>, so list fields need a concrete one.
				Class<?> item = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
				List<Object> list = new ArrayList<>();
				for (Element child : element.elements(name)) {
					list.add(toEntity(item, child));
				}
				// An empty list is stored as null, so a later convertToXml writes no child
				// elements for it.
				field.set(entity, list.isEmpty() ? null : list);
				continue;
			}
			// Example: the field grid_rowHeight is read from the attribute GRID_ROWHEIGHT. A
			// missing attribute or data child gives null, and the field keeps its default.
			String value = TEXT.equals(name) ? element.getText()
					: DATA.equals(name) ? element.elementText(DATA) : element.attributeValue(name.toUpperCase());
			if (value == null) {
				continue;
			}
			if (type == int.class || type == Integer.class) {
				// Blank text becomes 0. Text that is not an integer throws, which aborts the whole
				// conversion and gives null. Fields of other types, such as long or boolean, are
				// left untouched.
				field.set(entity, value.trim().isEmpty() ? 0 : Integer.valueOf(value.trim()));
			} else if (type == String.class) {
				field.set(entity, value);
			}
		}
		return entity;
	}

	private static void toElement(Object entity, Element element) throws Exception {
		for (Field field : fields(entity.getClass())) {
			String name = field.getName();
			// Null fields are omitted, but primitive int fields are always written, even when 0.
			Object value = field.get(entity);
			if (value == null) {
				continue;
			}
			if (value instanceof List) {
				for (Object item : (List<?>) value) {
					// Each list item becomes its own child element, named after the field, and is
					// filled recursively.
					toElement(item, element.addElement(name));
				}
			} else if (TEXT.equals(name)) {
				element.setText(value.toString());
			} else if (DATA.equals(name)) {
				element.addElement(DATA).setText(value.toString());
			} else {
				// Uses the same uppercasing as toEntity, so an attribute written here reads back
				// into the same field.
				element.addAttribute(name.toUpperCase(), value.toString());
			}
		}
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<>();
		// Subclass fields come first, then each superclass up to but not including Object.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static and synthetic fields are skipped so constants and hidden members never
				// become attributes.
				if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
					// Required because the Lombok beans keep their fields private.
					field.setAccessible(true);
					list.add(field);
				}
			}
		}
		return list;
	}
}
