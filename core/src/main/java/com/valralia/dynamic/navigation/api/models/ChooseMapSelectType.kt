package com.valralia.dynamic.navigation.api.models

/** What the map screen chooses; the screen is opened with a title. */
enum class ChooseMapSelectType(val title: String) {
    POINT("point"),
    POLYGON("polygon"),
}
