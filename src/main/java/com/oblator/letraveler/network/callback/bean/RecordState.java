/*
 * Declares an empty class with no fields, methods or behaviour of its own.
 */
package com.oblator.letraveler.network.callback.bean;

public class RecordState {
}
