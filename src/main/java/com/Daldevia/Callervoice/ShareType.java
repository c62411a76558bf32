/*
 * Three share kinds, with no fields or behavior beyond the names.
 */
package com.Daldevia.Callervoice;

enum ShareType {
    NONE, POST_PHOTO, POST_STATUS_UPDATE
}
