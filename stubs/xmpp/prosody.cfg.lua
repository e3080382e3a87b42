-- Prosody configuration for the app's chat server (BACKEND.md 3.1), a template: stubs/start-servers.sh puts
-- <data dir>/xmpp in place of the DIR placeholders and writes the result there. Both prosody and prosodyctl run on
-- that file (--config).
run_as_root = true  -- start-servers.sh runs as root in CI; the paths below are then root's
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
log = { info = "@DIR@/prosody.log" }
certificates = "@DIR@"

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
modules_disabled = { "s2s" }
c2s_require_encryption = true
authentication = "internal_hashed"
storage = "internal"
allow_registration = false

modules_enabled = { "roster"; "saslauth"; "tls"; "disco"; "ping"; "offline"; "posix" }

VirtualHost "xmpp.example"
    ssl = { certificate = "@DIR@/xmpp.crt"; key = "@DIR@/xmpp.key" }
