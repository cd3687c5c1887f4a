/*
 * Mutable pair of an airport name and its code, set in the constructor and changeable through
 * setters; no checks are made, so either may be null.
 */
package com.ralvirex.premiumapp3.utils;

public class Airport
{
    private String mAirport;
    private String mCode;

    public Airport(String airport, String code)
    {
        mAirport    = airport;
        mCode       = code;
    }

    public String getCode()
    {
        return mCode;
    }

    public void setCode(String code)
    {
        mCode = code;
    }

    public String getAirport()
    {
        return mAirport;
    }

    public void setAirport(String airport)
    {
        this.mAirport = airport;
    }
}
