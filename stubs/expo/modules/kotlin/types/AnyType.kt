// Stand-in for expo-modules-core (expo.modules.kotlin.types): the declared type of a function
// parameter, which converts a JS-like value (maps, lists, numbers, strings, booleans) to it.
package expo.modules.kotlin.types

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class AnyType(val kType: KType) {
  @OptIn(ExperimentalStdlibApi::class)
  fun convert(value: Any?): Any? {
    if (value == null) {
      if (kType.isMarkedNullable) return null
      throw CodedException("ERR_ARGUMENT_CAST", "A value of type $kType cannot be null", null)
    }
    return convert(value, kType.javaType)
  }

  companion object {
    fun convert(value: Any?, type: Type): Any? {
      if (value == null) return null
      return when (type) {
        is WildcardType -> convert(value, type.upperBounds.first())
        is ParameterizedType -> {
          val raw = type.rawType as Class<*>
          when {
            List::class.java.isAssignableFrom(raw) || Collection::class.java.isAssignableFrom(raw) ->
              (value as? List<*> ?: cast(value, type)).map { convert(it, type.actualTypeArguments[0]) }
            Map::class.java.isAssignableFrom(raw) ->
              (value as? Map<*, *> ?: cast(value, type)).entries
                .associate { (k, v) -> k.toString() to convert(v, type.actualTypeArguments[1]) }
            else -> convert(value, raw)
          }
        }
        is Class<*> -> convertToClass(value, type)
        else -> value
      }
    }

    private fun convertToClass(value: Any, cls: Class<*>): Any? = when {
      cls == Int::class.javaObjectType || cls == Int::class.javaPrimitiveType -> number(value, cls).toInt()
      cls == Long::class.javaObjectType || cls == Long::class.javaPrimitiveType -> number(value, cls).toLong()
      cls == Double::class.javaObjectType || cls == Double::class.javaPrimitiveType -> number(value, cls).toDouble()
      cls == Float::class.javaObjectType || cls == Float::class.javaPrimitiveType -> number(value, cls).toFloat()
      cls == Boolean::class.javaObjectType || cls == Boolean::class.javaPrimitiveType -> value as? Boolean ?: cast(value, cls)
      cls == String::class.java -> value as? String ?: cast(value, cls)
      Record::class.java.isAssignableFrom(cls) -> toRecord(value as? Map<*, *> ?: cast(value, cls), cls)
      // Only an enum constant's name is matched in this stub; expo-modules-core also converts an
      // enum whose primary constructor takes a value by comparing the JS value with that value.
      cls.isEnum -> cls.enumConstants.firstOrNull { (it as Enum<*>).name == value } ?: cast(value, cls)
      cls.isInstance(value) -> value
      else -> cast(value, cls)
    }

    private fun number(value: Any, cls: Class<*>): Number = value as? Number ?: cast(value, cls)

    private fun toRecord(map: Map<*, *>, cls: Class<*>): Any {
      val record = cls.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
      var c: Class<*>? = cls
      while (c != null) {
        for (field in c.declaredFields) {
          val annotation = field.getAnnotation(Field::class.java) ?: continue
          val key = annotation.key.ifEmpty { field.name }
          if (!map.containsKey(key)) continue
          field.isAccessible = true
          field.set(record, convert(map[key], field.genericType))
        }
        c = c.superclass
      }
      return record
    }

    private fun cast(value: Any, type: Type): Nothing =
      throw CodedException("ERR_ARGUMENT_CAST", "Cannot convert '$value' to $type", null)
  }
}

inline fun <reified T> toAnyType(): AnyType = AnyType(typeOf<T>())
