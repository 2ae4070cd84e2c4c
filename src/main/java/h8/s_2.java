/*
 * Base class for converting values of T. Subclasses supply write, which takes an o8.c_2 and a
 * value, and read, which takes an o8.a_2. The final methods route Writers, Strings and JsonElement
 * trees through these two by wrapping them in o8.c_2, o8.a_2, k8.f_2 or k8.e_2. nullSafe returns a
 * wrapper that deals with null before delegating.
 */
package h8;

import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class s_2<T> {
  public abstract void write(o8.c_2 writer, T value);

  public abstract T read(o8.a_2 reader);

  public final void toJson(Writer out, T value) {
    this.write(new o8.c_2(out), value);
  }

  public final String toJson(T value) {
    StringWriter stringWriter = new StringWriter();

    try {
      // lets the checked IOException be caught below
      if (false) {
        throw (IOException) null;
      }
      this.toJson(stringWriter, value);
    } catch (IOException e) {
      // Writing into a StringWriter does no real I/O, so an IOException here is treated as
      // impossible.
      throw new AssertionError(e);
    }

    return stringWriter.toString();
  }

  public final JsonElement toJsonTree(T value) {
    try {
      // lets the checked IOException be caught below
      if (false) {
        throw (IOException) null;
      }
      k8.f_2 jsonWriter = new k8.f_2();
      this.write(jsonWriter, value);
      // A non-empty A after write is reported with its contents; otherwise C is the result.
      if (!jsonWriter.A.isEmpty()) {
        throw new IllegalStateException("Expected one JSON element but was " + jsonWriter.A);
      }
      return jsonWriter.C;
    } catch (IOException e) {
      // Failures here are wrapped in n_2, where toJson(T) throws an AssertionError instead.
      throw new n_2(e);
    }
  }

  public final T fromJson(Reader in) {
    return this.read(new o8.a_2(in));
  }

  public final T fromJson(String json) {
    // The string is read through a StringReader by the Reader overload, which adds no exception
    // wrapping.
    return this.fromJson((Reader)(new StringReader(json)));
  }

  public final T fromJsonTree(JsonElement jsonTree) {
    try {
      // lets the checked IOException be caught below
      if (false) {
        throw (IOException) null;
      }
      return this.read(new k8.e_2(jsonTree));
    } catch (IOException e) {
      throw new n_2(e);
    }
  }

  public final s_2<T> nullSafe() {
    return new s_2<T>() {
      @Override
      public void write(o8.c_2 out, T value) {
        // Null values go to out.E() and never reach the wrapped write.
        if (value == null) {
          out.E();
        } else {
          s_2.this.write(out, value);
        }
      }

      @Override
      public T read(o8.a_2 reader) {
        // When l0() reports o8.b_2.NULL, Z() is called and null is returned without calling the
        // wrapped read.
        if (reader.l0() == o8.b_2.NULL) {
          reader.Z();
          return null;
        } else {
          return s_2.this.read(reader);
        }
      }
    };
  }
}
