/*
 * An empty class with no fields or methods.
 */
package com.ValreTra.KPT.Categories;

public class KPTPrayerTime
{
}
