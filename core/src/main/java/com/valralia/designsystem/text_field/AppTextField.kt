/*
 * An outlined Material 3 text field that holds no value of its own: it shows whatever value the
 * caller passes back after onValueChange.
 */
package com.valralia.designsystem.text_field

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun AppTextField(
    value: String,
    label: String,
    placeholder: String,
    trailingIcon: (@Composable () -> Unit)? = null,
    onValueChange: (String) -> Unit,
) {
    OutlinedTextField(value, onValueChange, label = { Text(label) }, placeholder = { Text(placeholder) }, trailingIcon = trailingIcon)
}
