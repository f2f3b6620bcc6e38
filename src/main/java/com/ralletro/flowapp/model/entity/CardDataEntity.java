/*
 * LitePal DataSupport subclass that declares no columns or methods of its own.
 */
package com.ralletro.flowapp.model.entity;

import org.litepal.crud.DataSupport;

public class CardDataEntity extends DataSupport {
}
