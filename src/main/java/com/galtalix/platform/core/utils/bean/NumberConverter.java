/*
 * Converts numbers, booleans, dates, calendars and text into a numeric primitive, wrapper,
 * BigDecimal or BigInteger. convert first reduces the input to a Number, then the Number overload
 * of toNumber builds the target type, range-checking some wrapper targets and throwing
 * ConversionException for unsupported ones. Text takes two passes: the String overload parses it,
 * and the result goes back through the Number overload for narrowing.
 */
package com.galtalix.platform.core.utils.bean;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

public class NumberConverter extends AbstractConverter {
	
	private static final Integer ZERO = new Integer(0);
	private static final Integer ONE = new Integer(1);
	
	public NumberConverter(Object defaultValue) {
		super(defaultValue);
	}
	
	@Override
	public Object convert(Class targetType, Object value) {
		Class valueType = value.getClass();
		if(value instanceof Number) return toNumber(valueType, targetType, (Number)value);
		if(value instanceof Boolean){
			return toNumber(valueType, targetType, (Boolean)value ? ONE : ZERO);
		}else if(value instanceof Date && (Long.class.equals(targetType) || long.class.equals(targetType))){
			return new Long(((Date)value).getTime());
		}else if(value instanceof Calendar && (Long.class.equals(targetType) || long.class.equals(targetType))){
			return new Long(((Calendar)value).getTime().getTime());
		}else{
			// Trimming lets " 42 " parse; for Long.class the parse already yields a Long, which
			// the second pass returns unchanged.
			String strValue = value.toString().trim();
			return toNumber(valueType, targetType, toNumber(valueType, targetType, strValue));
		}
	}

	private Number toNumber(Class source, Class target, Number number){
		// An exact class match returns the same instance, with no copy or range check.
		if(target.equals(number.getClass())) return number;
		if(target.equals(Byte.class)){
			// Wrapper bounds are checked on the long value, so fractions are truncated first, e.g.
			// Double 3.9 gives Byte 3, while Long 300 throws.
			long value = number.longValue();
			if(value > Byte.MAX_VALUE){
				throw new ConversionException(source + " value '" + number + "' is too large for " + target);
			} else{
				if(value < Byte.MIN_VALUE) throw new ConversionException(source + " value '" + number + "' is too small " + target);
				return new Byte(number.byteValue());
			}
		}else if("byte".equalsIgnoreCase(target.getName())){
			return new Byte(number.byteValue());
		}else if(target.equals(Short.class)){
			long value = number.longValue();
			if(value > Short.MAX_VALUE) throw new ConversionException(source + " value '" + number + "' is too large for " + target);
			if(value < Short.MIN_VALUE) throw new ConversionException(source + " value '" + number + "' is too small " + target);
			return new Short(number.shortValue());
		}else if("short".equalsIgnoreCase(target.getName())){
			return new Short(number.shortValue());
		}else if(target.equals(Integer.class)){
			long value = number.longValue();
			if(value > Integer.MAX_VALUE) throw new ConversionException(source + " value '" + number + "' is too large for " + target);
			if(value < Integer.MIN_VALUE) throw new ConversionException(source + " value '" + number + "' is too small " + target);
			return new Integer(number.intValue());
		}else if("int".equalsIgnoreCase(target.getName())){
			return new Integer(number.intValue());
		}else if(target.equals(Long.class)){
			return new Long(number.longValue());
		}else if("long".equalsIgnoreCase(target.getName())){
			return new Long(number.longValue());
		}else if(target.equals(Float.class)){
			double value = number.doubleValue();
			// Float is checked on the double value against plus and minus Float.MAX_VALUE; Long
			// and Double targets have no check.
			if(value > Float.MAX_VALUE) throw new ConversionException(source + " value '" + number + "' is too large for " + target);
			if(value < -Float.MAX_VALUE) throw new ConversionException(source + " value '" + number + "' is too small " + target);
			return new Float(number.floatValue());
		}else if("float".equalsIgnoreCase(target.getName())){
			return new Float(number.floatValue());
		}else if(target.equals(Double.class)){
			return new Double(number.doubleValue());
		}else if("double".equalsIgnoreCase(target.getName())){
			return new Double(number.doubleValue());
		}else if(target.equals(BigDecimal.class)){
			// Floating values go through their decimal text, so Double 0.1 becomes exactly 0.1
			// rather than its binary expansion.
			if((number instanceof Float) || (number instanceof Double)) return new BigDecimal(number.toString());
			if(number instanceof BigInteger){
				return new BigDecimal((BigInteger)number);
			}else{
				return BigDecimal.valueOf(number.longValue());
			}
		}else if(target.equals(BigInteger.class)){
			// Any fractional part is dropped, e.g. BigDecimal 2.7 or Double 2.7 both give 2.
			if(number instanceof BigDecimal) return ((BigDecimal)number).toBigInteger();
			return BigInteger.valueOf(number.longValue());
		}else{
			String msg = getClass() + " cannot handle conversion from '" + source + "' to '" + target + "'";
			throw new ConversionException(msg);
		}
	}

   /**
    * Parses text for wrapper, long, float and double targets; other primitive targets fall to the
    * last branch and are parsed as long, then narrowed by the caller.
    */
   private Number toNumber(Class source, Class target, String value)
		   throws ConversionException {
      if (target.equals(Byte.class)) {
         return new Byte(value);
      } else if (target.equals(Short.class)) {
         return new Short(value);
      } else if (target.equals(Integer.class)) {
         return new Integer(value);
      } else if (target.equals(Long.class)) {
         return new Long(value);
      } else if ("long".equalsIgnoreCase(target.getName())) {
         return new Long(value);
      } else if (target.equals(Float.class)) {
         return new Float(value);
      } else if (target.equals(Double.class) || "double".equalsIgnoreCase(target.getName())
            || "float".equalsIgnoreCase(target.getName())) {
         // The primitive float is parsed as Double here and narrowed to float by the caller's
         // second pass.
         return new Double(value);
      } else if (target.equals(BigDecimal.class)) {
         return new BigDecimal(value);
      } else if (target.equals(BigInteger.class)) {
            return new BigInteger(value);
      } else if (source.equals(String.class)) {
         // Reached for byte, short and int targets with String input; parseLong rejects decimals,
         // so "3.5" for int.class throws NumberFormatException.
         return Long.parseLong(value);
      }
      // Reached only when the input was not a String, e.g. a StringBuilder bound for int.class.
      String msg = getClass()
            + " cannot handle conversion from '"
            + source
            + "' to '"
            + target + "'";
      throw new ConversionException(msg);
	}

}
