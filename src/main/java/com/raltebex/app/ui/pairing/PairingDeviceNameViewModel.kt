package com.raltebex.app.ui.pairing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.raltebex.app.data.devices.DevicesContract
import com.raltebex.app.data.devices.DevicesRepository
import com.raltebex.app.data.devices.DevicesResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 페어링 이름 짓기 ViewModel.
 *
 * - 입력은 모두 메모리([_state]).
 * - 이름 저장은 주입받은 [DevicesRepository] 의 `renameDevice` 로 한다.
 *
 * [skip] 은 네트워크 호출이 없고 [save] 의 빈 입력 fallback 도 이 함수로 위임한다.
 *
 * [deviceId] 는 [SavedStateHandle] 의 `device_id` 키로 받는다.
 *
 * 프리셋 라벨은 [presetName] 콜백으로 주입받는다.
 */
class PairingDeviceNameViewModel(
    savedStateHandle: SavedStateHandle,
    private val devicesRepository: DevicesRepository,
    private val presetName: (PairingDeviceNamePreset) -> String,
) : ViewModel() {

    /** 라벨을 붙일 디바이스 id. 필수 인자. */
    val deviceId: String =
        savedStateHandle.get<String>("device_id")
            ?: throw IllegalArgumentException("device_id is required (Fragment.arguments)")

    private val _state = MutableStateFlow(PairingDeviceNameUiState())
    val state: StateFlow<PairingDeviceNameUiState> = _state.asStateFlow()

    /** 프리셋 chip tap → [selection] 갱신. */
    fun select(preset: PairingDeviceNamePreset) {
        _state.value = _state.value.copy(selection = preset)
    }

    /**
     * EditText `afterTextChanged` 핸들러. 입력 중 60자 초과 차단.
     * EditText 텍스트는 사용자 공백 그대로 유지.
     */
    fun updateInput(new: String) {
        // Longer pasted text is cut to its first 60 characters rather than rejected, so
        // `atLengthLimit` turns true at exactly 60.
        _state.value = _state.value.copy(input = new.take(DevicesContract.DISPLAY_NAME_MAX_LENGTH))
    }

    /**
     * "완료" 클릭 → 이름 변경 호출. 저장할 이름이 없으면 [skip] 으로 위임.
     *
     * 호출 처리 결과:
     * - Success → done
     * - 그 외 → [failure] 갱신만, writing false.
     */
    fun save() {
        val cur = _state.value
        // `canSave` is only `!writing`, so both checks reject a second tap while a rename runs and
        // no second request is launched.
        if (cur.writing || !cur.canSave) return
        val name = cur.nameToWrite(presetName)
        // Null only for a custom selection with blank input, e.g. "   "; that path ends as skipped
        // with no network call.
        if (name == null) {
            // 빈 입력: 호출 없이 건너뜀
            skip()
            return
        }
        // Setting `writing` before launching closes the double-tap window; clearing `failure`
        // hides the previous error during a retry.
        _state.value = cur.copy(writing = true, failure = null)
        viewModelScope.launch {
            val result = devicesRepository.renameDevice(deviceId, name)
            // Builds on the current `_state.value`, not `cur`, so selection or input changes made
            // while the rename was in flight are kept.
            _state.value = when (result) {
                is DevicesResult.Success -> _state.value.copy(writing = false, done = true, failure = null)
                is DevicesResult.ApiFailure,
                is DevicesResult.TransportFailure,
                is DevicesResult.DecodeFailure,
                -> _state.value.copy(writing = false, failure = result)
            }
        }
    }

    /** 라벨 없이 마무리. API 호출 없음. [done] 과 [skipped] 만 set. */
    fun skip() {
        _state.value = _state.value.copy(done = true, skipped = true)
    }

}
