/*
 * Value object that holds an encoding name and is created through of; equality and hashing use
 * only the name, and the hash XORs the name hash with a fixed constant.
 */
package app.event;

import app.text.StringUtil;

public final class Encoding
{
  private final String name;

  private Encoding(String paramString)
  {
    // The name is not checked, so a null name makes equals and hashCode throw
    // NullPointerException.
    this.name = paramString;
  }

  public static Encoding of(String paramString)
  {
    return new Encoding(paramString);
  }
  
  @Override
  public final String toString() {
    return StringUtil.buildString(new StringBuilder("Encoding{name=\""), this.name, "\"}");
  }

  public final String getName()
  {
    return this.name;
  }

  @Override
  public final boolean equals(Object paramObject)
  {
    if (paramObject == this)
      return true;
    if ((paramObject instanceof Encoding))
    {
      Encoding localEncoding = (Encoding)paramObject;

      if (this.name.equals(localEncoding.name))
        return true;
    }
    return false;
  }

  @Override
  public final int hashCode()
  {
    return this.name.hashCode() ^ 0xF4243;
  }
}
