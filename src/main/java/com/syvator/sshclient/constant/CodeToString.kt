package com.syvator.sshclient.constant

import org.apache.sshd.common.SshConstants

/** The name of each SSH disconnect reason code. */
val codeToString: Map<Int, String> =
    (SshConstants.SSH2_DISCONNECT_HOST_NOT_ALLOWED_TO_CONNECT..SshConstants.SSH2_DISCONNECT_ILLEGAL_USER_NAME)
        .associateWith { SshConstants.getDisconnectReasonName(it) }
