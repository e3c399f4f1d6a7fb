/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.ralrotix.foundation.dar;

public interface DARAjaxActionID
{
}
