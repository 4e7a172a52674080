/*
 * Copies values between JavaBeans and maps using java.beans introspection. `populate` reads every
 * readable property except class into a map. `instantiate` converts string values with
 * `castObject`, chosen by each property's simple type name, and passes them to setters, creating
 * the target with its no-argument constructor when none is given. The request variants collect
 * parameters that match property names. `mapToBean` and `requestToBean` first pass keys through
 * `castMapKey`, which joins array values with commas and renames each key via the
 * reverse-engineering strategy.
 */
package com.talromex.ccf.orm.utils;

import com.talromex.ccf.log.CCFLogger;
import com.talromex.ccf.orm.utils.hibernatetool.DefaultReverseEngineeringStrategy;
import com.talromex.ccf.orm.utils.hibernatetool.ReverseEngineeringStrategy;
import com.talromex.util.time.DateUtil;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class BeanUtil {

    /**
     * 把POJO原型实例中的属性填充Map中
     * 
     * @param source
     *            原型POJO
     * @param target
     *            要填充到的Map
     * @throws IntrospectionException
     */
    public static void populate(Object source, Map<String, Object> target) throws IntrospectionException {
        // 使用自省检测某一类是否支持bean的属性
        BeanInfo beanInfo = Introspector.getBeanInfo(source.getClass());// 得到对象的描述器
        // 获得对象的属性描述
        PropertyDescriptor[] propertieDescritors = beanInfo.getPropertyDescriptors();
        // 循环属性描述信息列表
        for (PropertyDescriptor propertyDescriptor : propertieDescritors) {

            Method readMethod = propertyDescriptor.getReadMethod();
            // Write-only properties have no getter, and class is skipped because every bean
            // exposes `getClass`.
            if (readMethod == null || propertyDescriptor.getName().equals("class")) {
                continue;
            }
            Object value = null;
            try {
                value = readMethod.invoke(source);
            } catch (Exception e) {
                CCFLogger.logger
                        .error("getter 方法 " + readMethod.getName() + " 读取属性失败" + e);
                // A failing getter is logged and its key is left out of the map.
                continue;
            }
            // `getDefaultValue` is non-null only for annotation members, so for an ordinary getter
            // the key is stored with null.
            if (value == null)
                value = readMethod.getDefaultValue();

            target.put(propertyDescriptor.getName(), value);
        }
    }

    /**
     * 对象字段初始化，用于把指定Map中的数据赋值给原型POJO中的属性
     * 
     * @param source
     * @param target
     * @throws Exception
     */
    public static void instantiate(Map<String, String> source, Object target) throws Exception {
        instantiate(source, target.getClass(), target);
    }

    public static Object instantiate(Map<String, String> source, Class targetClass)
            throws Exception {
        return instantiate(source, targetClass, null);
    }

    private static Object instantiate(Map<String, String> source, Class targetClass, Object target)
            throws Exception {
        // 使用自省检测某一类是否支持bean的属性
        BeanInfo beanInfo = Introspector.getBeanInfo(targetClass);// 得到对象的描述器
        // 获得对象的属性描述
        PropertyDescriptor[] propertieDescritors = beanInfo.getPropertyDescriptors();

        Object param = null;
        // Requires an accessible no-argument constructor.
        if (target == null)
            target = targetClass.newInstance();

        for (PropertyDescriptor propertyDescriptor : propertieDescritors) {
            Method writeMethod = propertyDescriptor.getWriteMethod();// 获得对象的setter方法
            String prop = propertyDescriptor.getName();
            // Only properties present as keys are touched; all other fields keep their current
            // values.
            if (source.containsKey(prop)) {
                String type = propertyDescriptor.getPropertyType().getSimpleName();// 获得属性的类型
                Object value = source.get(prop);
                // Null or empty values are skipped, so an empty form field leaves the property
                // unchanged instead of clearing it.
                if (value == null || "".equals(value))
                    continue;

                // A `Date` object is passed through; anything else goes through `toString`, e.g.
                // "42" for an int property becomes `Integer` 42.
                if ((type.equals("Date")) && (value instanceof Date)) {
                    param = value;
                } else
                    param = castObject(value.toString(), type);

                // Values for properties without a setter are still converted but never written.
                if ((writeMethod != null) && (!prop.equals("class"))) {
                    writeMethod.invoke(target, new Object[] { param });
                }
            }
        }
        return target;
    }

    public static Object instantiate(HttpServletRequest request, Object target) throws Exception {
        return instantiate(request, target.getClass(), target);
    }

    public static Object instantiate(HttpServletRequest request, Class targetClass)
            throws Exception
    {
        return instantiate(request, targetClass, null);
    }

    private static Object instantiate(HttpServletRequest request, Class targetClass,
            Object target) throws Exception
    {
        // 使用自省检测某一类是否支持bean的属性
        BeanInfo beanInfo = Introspector.getBeanInfo(targetClass);// 得到对象的描述器
        // 获得对象的属性描述
        PropertyDescriptor[] propertieDescritors = beanInfo.getPropertyDescriptors();

        Map map = new HashMap();

        for (PropertyDescriptor propertyDescriptor : propertieDescritors) {
            String paramName = propertyDescriptor.getName();
            if (request.getParameterMap().containsKey(paramName)) {
                // `getParameter` yields only the first value of a multi-valued parameter, and keys
                // stay as property names without renaming.
                map.put(propertyDescriptor.getName(), request.getParameter(paramName));
            }
        }
        return instantiate(map, targetClass, target);
    }

    public static Object mapToBean(Map<String, String> source, Object target) throws Exception {
        return mapToBean(source, target.getClass(), target);
    }

    public static Object mapToBean(Map<String, String> source, Class targetClass)
            throws Exception {
        return mapToBean(source, targetClass, null);
    }

    private static Object mapToBean(Map<String, String> source, Class targetClass, Object target)
            throws Exception {
        return instantiate(castMapKey(source), targetClass, target);
    }

    public static Object requestToBean(HttpServletRequest request, Class targetClass)
            throws Exception
    {
        return requestToBean(request, targetClass, null);
    }

    public static Object requestToBean(HttpServletRequest request, Object target)
            throws Exception
    {
        return requestToBean(request, target.getClass(), target);
    }

    private static Object requestToBean(HttpServletRequest request, Class targetClass,
            Object target) throws Exception
    {
        // The parameter map holds String arrays, which `castMapKey` joins into single strings.
        return mapToBean(request.getParameterMap(), targetClass, target);
    }

    private static Map castMapKey(Map<String, String> source) {
        ReverseEngineeringStrategy strategy = new DefaultReverseEngineeringStrategy();
        Map dest = new HashMap();

        Set<String> keys = source.keySet();

        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = source.get(key);

            if (value == null) {
                continue;
            }

            // Example: {"x","y","z"} becomes "x,y,z"; a one-element array becomes that element,
            // and an empty array becomes "".
            if (value.getClass() == String[].class) {
                String[] tmp = (String[]) value;
                String v = "";
                for (int i = 0; i < tmp.length; i++) {
                    v = v + tmp[i];
                    if (i < tmp.length - 1) {
                        v = v + ",";
                    }
                }
                value = v;
            }
            key = strategy.columnToPropertyName(null, key);

            dest.put(key, value);
        }
        return dest;
    }

    /**
     * Type names match case-insensitively, so primitive double, long, float and short match their
     * wrapper names too; int needs its own test.
     */
    public static Object castObject(String value, String type) {
        try {
            if (type.equalsIgnoreCase("String"))
                return value;
            if ((type.equalsIgnoreCase("Integer")) || (type.equalsIgnoreCase("int"))) {
                return Integer.parseInt(value);
            }
            if (type.equalsIgnoreCase("Date")) {
                // Strings containing CST after the first character, as `Date.toString` prints in
                // that zone, use the `Date(String)` parser.
                if (value.indexOf("CST") > 0) {
                    return new Date(value);
                }

                // "yyyy-MM-dd" is exactly 10 characters, so any longer text is read as a date with
                // a time part.
                if (value.length() > 10) {
                    return DateUtil.fromDateString(value, "yyyy-MM-dd HH:mm:ss");
                }
                return DateUtil.fromDateString(value, "yyyy-MM-dd");
            }

            if (type.equalsIgnoreCase("Double")) {
                return Double.parseDouble(value);
            }
            if (type.equalsIgnoreCase("Long")) {
                return Long.parseLong(value);
            }
            if (type.equalsIgnoreCase("Float")) {
                return Float.parseFloat(value);
            }
            if (type.equalsIgnoreCase("Timestamp")) {
                // `Timestamp.valueOf` accepts only the JDBC form yyyy-mm-dd hh:mm:ss with optional
                // fractional seconds.
                return Timestamp.valueOf(value);
            }
            if (type.equalsIgnoreCase("Short")) {
                return Short.parseShort(value);
            }

        } catch (Exception e) {
            // Parse failures of any supported type are rethrown with both the type and the
            // offending value.
            throw new IllegalArgumentException("BeanUtil 类型转换非法类型异常: " + type + ", 类型值：" + value);
        }

        // Reached for unsupported types such as boolean or BigDecimal.
        throw new IllegalArgumentException("BeanUtil 类型转换非法类型异常: " + type);
    }

    public static void main(String[] args) throws Exception {
        // Round-trips the current time through `toString` and the `Date(String)` constructor, the
        // same path as the CST branch of `castObject`.
        System.out.println(new Date(new Date().toString()));
    }

}
