/*
 * The four books; DbHelper stores each name() as the nce column value.
 */
package com.hj.nce4.b;

public enum Level
{
	NCE1, NCE2, NCE3, NCE4
}
