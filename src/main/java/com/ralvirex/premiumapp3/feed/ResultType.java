/*
 * Carries the three inputs a download task needs: the endpoint URL, the Type of the response
 * class, and the request parameters as a Bundle; the type parameter T is used by no member.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.Bundle;

import java.lang.reflect.Type;

public class ResultType<T> {
   public String url;
   public Type   classType;
   public Bundle pair;

   public ResultType(final String downloadURL, final Type classType, final Bundle pair)
   {
      super();

      this.url        = downloadURL;
      this.classType  = classType;
      this.pair       = pair;
   }
}
